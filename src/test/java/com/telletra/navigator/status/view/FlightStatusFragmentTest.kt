/*
 * Tests the flight status search screen hosted in a plain AppCompatActivity, covering search by
 * flight number, search by route and the recent-trip list. show adds FlightStatusFragment to
 * android.R.id.content. layout measures the whole window at 1080 by 1920 and idles the main
 * looper, so views have sizes and RecyclerView rows get bound. layout is called again after any
 * change that needs a new pass. A search writes its inputs to the global SearchCriteria and starts
 * FlightStatusResultsActivity, and the tests read SearchCriteria afterwards. StandInServer is
 * started before each test and stopped after it.
 */
package com.telletra.navigator.status.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.DetailActivity
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.RecentTripAndFlights
import com.telletra.navigator.data.web.awaitMain
import com.telletra.navigator.flightstatus.presenter.SearchMode
import com.telletra.navigator.model.RecentFlight
import com.telletra.navigator.session.SearchCriteria
import com.telletra.navigator.trips.view.AirportSearchActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class FlightStatusFragmentTest {

    @Before
    fun startServer() = StandInServer.start()

    @After
    fun stopServer() = StandInServer.stop()

    private fun show(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup creates the activity, because an AppCompat theme has to be
        // in place before the window is built.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val host = controller.setup().get()
        // commitNow makes the fragment's views available as soon as show continues.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FlightStatusFragment()).commitNow()
        layout(host)
        return host
    }

    private fun layout(host: Activity) {
        val root = host.window.decorView
        // Robolectric does not lay views out by itself, so the decor view is measured and laid out
        // by hand; RecyclerView binds rows only after this.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun `a flight number search needs a number and saves airline, number and today`() {
        val host = show()
        val airlines = host.findViewById<Spinner>(R.id.flightStatusAirlinesSpinner)
        // The airline spinner fills asynchronously, so the test waits for entries before choosing
        // one.
        awaitMain { airlines.adapter.count > 0 }
        val dates = host.findViewById<Spinner>(R.id.flightStatusDateSpinner)
        // The date spinner must offer five dates.
        assertEquals(5, dates.adapter.count)
        // The airline is found by its code rather than by a fixed position, because the order
        // comes from the loaded list.
        val lh = (0 until airlines.adapter.count).first { (airlines.adapter.getItem(it) as Airline).code == "LH" }
        airlines.setSelection(lh + 1)
        // A Spinner reports a selection only after a layout pass, so layout runs and idles here.
        layout(host)
        val search = host.findViewById<Button>(R.id.flightStatusSearchButton)
        val number = host.findViewById<EditText>(R.id.flightStatusFlightNumber)
        // The search button tracks the number field on every change: it is disabled while the
        // field is empty, enabled with "400", and disabled again once the field is cleared.
        assertFalse(search.isEnabled)
        number.setText("400")
        assertTrue(search.isEnabled)
        number.setText("")
        assertFalse(search.isEnabled)
        number.setText("400")

        search.performClick()
        assertEquals(FlightStatusResultsActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        assertEquals(SearchMode.BY_FLIGHT_NUMBER, SearchCriteria.searchMode)
        assertEquals("LH400", SearchCriteria.airline!!.code + SearchCriteria.flightNumber)
        // With no date picked, the search stores today; only the day of year is compared.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), SearchCriteria.flightDate.get(Calendar.DAY_OF_YEAR))
    }

    @Test
    fun `a route search takes both airports from the picker, and a recent trip opens its status`() {
        // A tracked trip is saved before the screen opens, so the recent list has a row to load.
        LocalRepository.instance.saveTrackedTrip(RecentTripAndFlights(flights = mutableListOf(RecentFlight(flightNumber = "941",
            airlineId = "UA", airlineName = "United", flightDate = Date(), departureAirportCode = "FRA", arrivalAirportCode = "ORD"))))
        val host = show()
        host.findViewById<View>(R.id.flightStatusByRouteTab).performClick()
        // Each airport field is filled in turn, "from" then "to". The field opens
        // AirportSearchActivity for a result, and the test answers with the Airport wrapped by
        // Parceler under the AIRPORT extra.
        for ((field, airport) in listOf(ViewIds.textAirportFrom to Airport(name = "Frankfurt", code = "FRA"),
                ViewIds.textAirportTo to Airport(name = "Chicago", code = "ORD"))) {
            host.findViewById<View>(field).performClick()
            // receiveResult matches on the request intent, so the fragment that asked receives the
            // airport.
            val pick = shadowOf(host).nextStartedActivityForResult
            assertEquals(AirportSearchActivity::class.java.name, pick.intent.component!!.className)
            shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK,
                Intent().putExtra("com.telletra.navigator.AIRPORT", Parcels.wrap(airport)))
        }
        host.findViewById<Button>(R.id.flightStatusSearchButton).performClick()
        assertEquals(SearchMode.BY_ROUTE, SearchCriteria.searchMode)
        assertEquals("FRA-ORD", SearchCriteria.departure!!.code + "-" + SearchCriteria.arrival!!.code)
        // Consumes the results activity's intent, so the next read returns the intent from the
        // recent-trip row.
        shadowOf(host).nextStartedActivity

        val recent = host.findViewById<RecyclerView>(ViewIds.recyclerViewRecent)
        awaitMain { (recent.adapter?.itemCount ?: 0) > 0 }
        // A new layout pass is needed once items arrive, so that row 0 has a view holder.
        layout(host)
        recent.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A recent row opens its status in DetailActivity rather than in the results screen.
        assertEquals(DetailActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
