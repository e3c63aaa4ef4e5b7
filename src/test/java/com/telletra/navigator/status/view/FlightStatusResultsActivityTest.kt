/*
 * Tests FlightStatusResultsActivity, which takes its query from the global SearchCriteria, so each
 * test fills SearchCriteria before building the activity. A flight-number search for LH500 lists
 * one result, and tapping it stores its legs in FlightLegStore and opens DetailActivity. A route
 * search from ORD to FRA returns nothing, and its error button finishes the screen. A route search
 * from FRA to ORD made while the server is stopped shows a load error, and its button reloads the
 * results once the server is back. The teardown stops the server and clears FlightLegStore and
 * RecentTripStore.
 */
package com.telletra.navigator.status.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.DetailActivity
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.web.awaitMain
import com.telletra.navigator.flightstatus.presenter.SearchMode
import com.telletra.navigator.session.FlightLegStore
import com.telletra.navigator.session.RecentTripStore
import com.telletra.navigator.session.SearchCriteria
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FlightStatusResultsActivityTest {

    @Before
    fun startServer() = StandInServer.start()

    @After
    fun stopServer() {
        StandInServer.stop()
        FlightLegStore.clear()
        RecentTripStore.clearRecentTrip()
    }

    @Test
    fun `a flight number search lists the flight and a tap opens its legs in the detail screen`() {
        SearchCriteria.searchMode = SearchMode.BY_FLIGHT_NUMBER
        SearchCriteria.airline = Airline(code = "LH")
        SearchCriteria.flightNumber = "500"
        // The flight date is today.
        SearchCriteria.flightDate = Calendar.getInstance()
        val activity = Robolectric.buildActivity(FlightStatusResultsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(ViewIds.recyclerViewResults)
        awaitMain { list.visibility == View.VISIBLE }
        // The title joins the airline code and the flight number.
        assertEquals("LH500", activity.supportActionBar!!.title)
        // Layout lets row 0 be bound so that it can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        assertEquals(1, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(DetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The one LH500 result holds two legs, stored in order: MUC first, then FRA.
        assertEquals(listOf("MUC", "FRA"), FlightLegStore.legs.map { it.departure.airport.code })
    }

    /**
     * Sets up a route search for today and waits until either the error container or the result
     * list is visible. Because it waits for either outcome, it serves both the empty search and
     * the failed one.
     */
    private fun byRoute(from: String, to: String): FlightStatusResultsActivity {
        SearchCriteria.searchMode = SearchMode.BY_ROUTE
        SearchCriteria.departure = Airport(code = from)
        SearchCriteria.arrival = Airport(code = to)
        SearchCriteria.flightDate = Calendar.getInstance()
        val activity = Robolectric.buildActivity(FlightStatusResultsActivity::class.java).setup().get()
        awaitMain { activity.findViewById<View>(ViewIds.errorContainer).visibility == View.VISIBLE ||
                activity.findViewById<View>(ViewIds.recyclerViewResults).visibility == View.VISIBLE }
        return activity
    }

    @Test
    fun `an empty route offers to edit the search and a failed one to try again`() {
        // ORD to FRA returns no flights, which shows the empty-result message.
        val empty = byRoute("ORD", "FRA")
        assertEquals("No flights found for this search", empty.findViewById<TextView>(ViewIds.errorView).text.toString())
        empty.findViewById<Button>(ViewIds.errorButton).apply { assertEquals("Edit search", text.toString()) }.performClick()
        // On the empty result, the button reads "Edit search" and finishes the results activity.
        assertEquals(true, empty.isFinishing)

        // With the server stopped before the load, the load fails, and the error shows the retry
        // variant instead of the empty one.
        StandInServer.stop()
        val failed = byRoute("FRA", "ORD")
        assertEquals("The flight status could not be loaded", failed.findViewById<TextView>(ViewIds.errorView).text.toString())
        // The server is restarted before the retry click, so the reload succeeds.
        StandInServer.start()
        failed.findViewById<Button>(ViewIds.errorButton).apply { assertEquals("Try again", text.toString()) }.performClick()
        val list = failed.findViewById<RecyclerView>(ViewIds.recyclerViewResults)
        awaitMain { list.visibility == View.VISIBLE }
        // FRA to ORD returns four flights.
        assertEquals(4, list.adapter!!.itemCount)
    }
}
