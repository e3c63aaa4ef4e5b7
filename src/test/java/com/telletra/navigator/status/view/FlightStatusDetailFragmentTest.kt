/*
 * Follows a recent two-leg flight from the detail screen to the tracker and to the trip list. The
 * test puts one recent flight in RecentTripStore, opens FlightStatusDetailFragment inside
 * DetailActivity, waits for the list of legs to show, and checks that there is one card per leg.
 * Tracking the Frankfurt leg produces a CaltaRixActivity intent, and that activity is then built
 * from the intent and must show its header and map. With a trip saved in LocalRepository, the
 * add-to-trip button opens TripsListDialogFragment. The server is started inside the test. The
 * teardown stops it and also clears FlightLegStore, RecentTripStore and the stored trips, because
 * those are global.
 */
package com.telletra.navigator.status.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.ViewIds
import com.telletra.navigator.caltarix.view.CaltaRixActivity
import com.telletra.navigator.common.view.DetailActivity
import com.telletra.navigator.createManifestProviders
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.data.model.RecentTripAndFlights
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.data.web.awaitMain
import com.telletra.navigator.model.RecentFlight
import com.telletra.navigator.session.FlightLegStore
import com.telletra.navigator.session.RecentTripStore
import com.telletra.navigator.trips.view.TripsListDialogFragment
import com.telletra.navigator.trips.view.clearStoredTrips
import com.telletra.navigator.trips.view.tripFlight
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FlightStatusDetailFragmentTest {

    @After
    fun stopServer() {
        StandInServer.stop()
        FlightLegStore.clear()
        RecentTripStore.clearRecentTrip()
        clearStoredTrips()
    }

    @Test
    fun `a two-leg flight shows a card per leg, tracks a leg and offers the trip list`() {
        StandInServer.start()
        RecentTripStore.fromRecent = false
        // The flight is dated one day after the current time, so it always lies in the future
        // whenever the test runs. This single flight, LH500, yields the two legs counted below.
        RecentTripStore.recentTrip = RecentTripAndFlights(flights = mutableListOf(RecentFlight(flightNumber = "500",
            airlineId = "LH", airlineName = "Lufthansa", flightDate = Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)),
            departureAirportName = "Frankfurt", departureAirportCode = "FRA", arrivalAirportName = "Chicago", arrivalAirportCode = "ORD")))
        val intent = DetailActivity.createIntent(RuntimeEnvironment.getApplication(), FlightStatusDetailFragment::class)
        val activity = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(ViewIds.recyclerViewFlights)
        // The list turning visible is the signal that the legs have loaded.
        awaitMain { list.visibility == View.VISIBLE }
        // The title is built from the recent flight's airport names.
        assertEquals("Frankfurt - Chicago", activity.supportActionBar!!.title.toString())
        // Measuring at 1080 wide and up to 8000 high lets both cards be bound; without a layout
        // pass, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 8000)
        assertEquals(2, list.adapter!!.itemCount)

        // The position is looked up by departure code, because the test takes adapter positions to
        // follow the order of FlightLegStore.legs.
        val first = FlightLegStore.legs.indexOfFirst { it.departure.airport.code == "FRA" }
        list.findViewHolderForAdapterPosition(first)!!.itemView.findViewById<View>(ViewIds.trackBtn).performClick()
        val track = shadowOf(activity).nextStartedActivity
        // The track button starts the tracker activity; its intent is captured here and used to
        // build the tracker below.
        assertEquals(CaltaRixActivity::class.java.name, track.component!!.className)
        // the tracker answers from the same flight table: the leg's status and its map show
        createManifestProviders()
        val tracker = Robolectric.buildActivity(CaltaRixActivity::class.java, track).setup().get()
        // The map appearing marks the end of loading, after which the loading text must be gone.
        awaitMain { tracker.findViewById<View>(ViewIds.mapImageView).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, tracker.findViewById<View>(ViewIds.textCaltaRixHeader).visibility)
        assertEquals(View.GONE, tracker.findViewById<View>(ViewIds.textLoading).visibility)

        // with a stored trip the add button offers the trip list
        LocalRepository.instance.saveTripWithFlights(Trip(name = "Chicago", flights = mutableListOf(tripFlight("400", 2))))
        activity.findViewById<View>(ViewIds.buttonAddToTrip).performClick()
        // Idling lets the dialog's fragment transaction commit before the fragment list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is TripsListDialogFragment })
    }
}
