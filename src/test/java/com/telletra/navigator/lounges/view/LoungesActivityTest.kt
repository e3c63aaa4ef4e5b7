/*
 * Drives LoungesActivity under Robolectric for airport FRA, which has three lounges, and ATH,
 * which has none, with StandInServer started before and stopped after every test. Each test builds
 * the activity through open. lounges waits for the adapter to reach a given size and lays the list
 * out so that row views exist, and names reads the adapter's lounge names. The assertions cover
 * the listed lounges, their facilities, the buy-pass link, member airlines, opening-hour
 * formatting, the class filter menu and the empty state.
 */
package com.telletra.navigator.lounges.view

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.web.awaitMain
import com.telletra.navigator.settings.view.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class LoungesActivityTest {

    @Before
    fun startServer() = StandInServer.start()

    @After
    fun stopServer() = StandInServer.stop()

    /**
     * setup only takes the activity to resumed, and the lounge list may still be loading then, so
     * callers go through lounges or awaitMain before reading it.
     */
    private fun open(code: String, name: String): LoungesActivity {
        val airport = Airport(code = code, name = name)
        val intent = LoungesActivity.createIntent(RuntimeEnvironment.getApplication(), airport)
        return Robolectric.buildActivity(LoungesActivity::class.java, intent).setup().get()
    }

    /**
     * awaitMain gets the condition that the adapter holds exactly count lounges. The list is then
     * measured and laid out at 1080 by 20000, because without a layout pass
     * findViewHolderForAdapterPosition finds no holders; the tall height lets every row of these
     * short lists be bound at once.
     */
    private fun lounges(activity: LoungesActivity, count: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(ViewIds.recyclerViewLounges)
        awaitMain { (list.adapter as LoungeAdapter).lounges.size == count }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return list
    }

    private fun names(list: RecyclerView) = (list.adapter as LoungeAdapter).lounges.map { it.name }

    @Test
    fun `lounges of an airport come with their facilities and the buy-pass link opens the web page`() {
        val activity = open("FRA", "Frankfurt")
        val list = lounges(activity, 3)
        assertEquals(listOf("Senator Lounge A", "First Class Lounge A", "Business Lounge B"), names(list))
        // Only the available products of an available group are listed, each under its own title.
        assertEquals(listOf(R.string.facility_showers, R.string.facility_snacks, R.string.facility_wifi_free),
            (list.adapter as LoungeAdapter).lounges[0].facilities.map { it.titleResId })

        // Position 2 is Business Lounge B, whose buy-pass area is visible. Its button must start
        // WebViewActivity with the pass page in the url extra.
        val paid = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals(View.VISIBLE, paid.findViewById<View>(ViewIds.layoutBuyPass).visibility)
        paid.findViewById<Button>(ViewIds.btnBuyPass).performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://www.travelhub.example/lounges/pass/FRA-103", web.getStringExtra("url"))
        // Position 0, Senator Lounge A, keeps the buy-pass area hidden.
        val contracted = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.GONE, contracted.findViewById<View>(ViewIds.layoutBuyPass).visibility)
        // A contracted lounge shows its member airlines; one without a contract does not.
        assertEquals(listOf("LH", "OS"), (list.adapter as LoungeAdapter).lounges[0].memberAirlines)
        assertEquals(View.VISIBLE, contracted.findViewById<View>(ViewIds.memberAirlinesContainer).visibility)
        assertEquals(View.GONE, paid.findViewById<View>(ViewIds.memberAirlinesContainer).visibility)
    }

    @Test
    fun `opening hours at twelve, with upper-case suffixes or with one time inside another show the hours they name`() {
        // With the 24-hour setting forced, 12:00pm shows as 12:00, 12:30AM as 00:30, and 9:00
        // gains a leading zero as 09:00.
        Settings.System.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.System.TIME_12_24, "24")
        val activity = open("FRA", "Frankfurt")
        val adapter = lounges(activity, 3).adapter as LoungeAdapter
        // Replaces the three loaded lounges with copies of the first two that carry new opening
        // times. The second lounges call then waits for two entries and lays them out again.
        adapter.setLounges(listOf(adapter.lounges[0].copy(openingTimes = "12:00pm-12:30AM"), adapter.lounges[1].copy(openingTimes = "9:00-19:00")))
        val list = lounges(activity, 2)
        fun hours(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(ViewIds.textTimings).text.toString()
        assertEquals("Open: 12:00-00:30", hours(0))
        assertEquals("Open: 09:00-19:00", hours(1))
    }

    @Test
    fun `the class filter lists the lounges that admit that class and clearing it lists all again`() {
        val activity = open("FRA", "Frankfurt")
        lounges(activity, 3)
        shadowOf(activity).clickMenuItem(R.id.filter_first_class)
        assertEquals(listOf("Senator Lounge A", "First Class Lounge A"), names(lounges(activity, 2)))
        shadowOf(activity).clickMenuItem(R.id.filter_business_class)
        // The first-class result already holds two lounges, so lounges(activity, 2) alone could
        // pass before the business filter lands. Waiting for Business Lounge B ensures the new
        // result is in.
        awaitMain { names(activity.findViewById(ViewIds.recyclerViewLounges)).contains("Business Lounge B") }
        assertEquals(listOf("Senator Lounge A", "Business Lounge B"), names(lounges(activity, 2)))
        shadowOf(activity).clickMenuItem(R.id.menu_lounges_clear_filter)
        assertEquals(3, names(lounges(activity, 3)).size)
    }

    @Test
    fun `an airport without lounges shows the empty state`() {
        // For ATH the empty view becomes visible and the list is hidden.
        val activity = open("ATH", "Athens")
        val empty = activity.findViewById<TextView>(ViewIds.emptyView)
        awaitMain { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(ViewIds.recyclerViewLounges).visibility)
    }
}
