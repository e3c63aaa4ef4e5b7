/*
 * Walks the older search flow end to end on Robolectric while StandInServer runs.
 * FlightSearchFragment fills a one-way search, FlightSearchResultsActivity lists the options, and
 * FlightSearchDetailActivity shows one option's legs. Each screen is built from the intent the
 * previous one started, read from the shadow's nextStartedActivity. SearchSession carries the
 * chosen airports and dates between screens. A last step turns the same search into a round trip
 * and checks both result pages.
 */
package com.telletra.navigator.search.view

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.telletra.navigator.R
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.web.awaitMain
import com.telletra.navigator.search.session.SearchSession
import com.telletra.navigator.trips.view.AirportSearchActivity
import com.telletra.navigator.trips.view.hostFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class OlderSearchFlowTest {

    @Before
    fun startServer() = StandInServer.start()

    @After
    fun stopServer() = StandInServer.stop()

    /**
     * Runs every task queued on the paused main looper, so posted UI work has happened before the
     * next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun `the form opens the results, whose options open their legs`() {
        val fragment = FlightSearchFragment()
        val activity = hostFragment(fragment)

        activity.findViewById<EditText>(R.id.textAirportFrom).performClick()
        assertEquals(AirportSearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Airport picks are fed straight to onActivityResult: request code 1 fills From and 2
        // fills To, as the ORD arrival in SearchSession later shows.
        fragment.onActivityResult(1, Activity.RESULT_OK, Intent()
            .putExtra("com.telletra.navigator.AIRPORT", Parcels.wrap(Airport(name = "Frankfurt am Main", code = "FRA"))))
        fragment.onActivityResult(2, Activity.RESULT_OK, Intent()
            .putExtra("com.telletra.navigator.AIRPORT", Parcels.wrap(Airport(name = "Chicago O'Hare", code = "ORD"))))
        activity.findViewById<RadioButton>(R.id.radioOneWay).performClick()
        activity.findViewById<EditText>(R.id.textDepartureDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Ten days ahead keeps the departure in the future whenever the test runs.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 10) }
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        // Confirming the dialog hands the date to the fragment; idle then runs its posted work.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        activity.findViewById<Button>(R.id.searchButton).performClick()
        val resultsIntent = shadowOf(activity).nextStartedActivity
        assertEquals(FlightSearchResultsActivity::class.java.name, resultsIntent.component!!.className)
        assertEquals("ORD", SearchSession.arrivalAirport!!.code)

        val results = Robolectric.buildActivity(FlightSearchResultsActivity::class.java, resultsIntent).setup().get()
        val list = results.findViewById<RecyclerView>(R.id.recyclerView)
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        idle()
        // The three direct flights first (sorted by stops), then LH 500 through Munich.
        assertEquals(4, list.adapter!!.itemCount)
        // Measured with room for 8000 pixels, so all four rows are laid out and position 3 has a
        // view holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 8000)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val detailIntent = shadowOf(results).nextStartedActivity
        assertEquals(FlightSearchDetailActivity::class.java.name, detailIntent.component!!.className)

        val detail = Robolectric.buildActivity(FlightSearchDetailActivity::class.java, detailIntent).setup().get()
        val legs = detail.findViewById<RecyclerView>(R.id.recyclerViewResults)
        awaitMain { (legs.adapter?.itemCount ?: 0) > 0 }
        assertEquals(2, legs.adapter!!.itemCount)
        assertTrue(detail.supportActionBar!!.title.toString().contains("FRA - ORD"))

        // as a round trip the results come on two pages; a page without flights says so in the search's own words
        SearchSession.returnDate = Date(SearchSession.departureDate!!.time + 7 * 86_400_000L)
        val both = Robolectric.buildActivity(FlightSearchResultsActivity::class.java, resultsIntent).setup().get()
        val pages = both.findViewById<ViewPager>(R.id.viewPagerResults)
        // The ViewPager is laid out so its pages exist as children; distinct() collapsing to one
        // text means every page shows the same empty message.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        pages.layout(0, 0, 1080, 1920)
        assertEquals(listOf(both.getString(R.string.search_no_results)),
            (0 until pages.childCount).map { pages.getChildAt(it).findViewById<TextView>(R.id.emptyView).text.toString() }.distinct())
    }
}
