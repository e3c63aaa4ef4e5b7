/*
 * Opens TripDetailActivity on a trip passed as a Parceler-wrapped extra and checks the dashboard
 * built for it. It covers the title, the city image, the weather, the local time, four part
 * fragments, the GoldTrack lanes, and two buttons that start other screens. StandInServer answers
 * the network calls, and createManifestProviders runs before each test as the image goes through
 * Picasso. Each asynchronous part is awaited with awaitMain before its assertion.
 */
package com.telletra.navigator.trips.view

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.baggagelocator.view.BaggageLocatorActivity
import com.telletra.navigator.createManifestProviders
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.data.web.awaitMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TripDetailActivityTest {

    @Before
    fun startServer() {
        StandInServer.start()
        createManifestProviders()
    }

    @After
    fun stopServer() = StandInServer.stop()

    @Test
    fun theDashboardShowsTheDestinationWeatherInTheChosenUnitAndItsParts() {
        // Three days out, FRA to ORD: Chicago is the destination and FRA the departure airport.
        val trip = Trip(name = "Chicago", flights = mutableListOf(tripFlight("400", 3)))
        val intent = Intent(RuntimeEnvironment.getApplication(), TripDetailActivity::class.java)
            .putExtra("extra.parcel.trip", Parcels.wrap(trip))
        val activity = Robolectric.buildActivity(TripDetailActivity::class.java, intent).setup().get()
        assertEquals("Chicago", activity.supportActionBar!!.title)
        // the city image comes through Picasso (which hands its results over in batches, 200 ms of
        // looper time apart): the stand-in's 640x360 placeholder
        val cityImage = activity.findViewById<ImageView>(R.id.cityImage)
        // Looper time is advanced in 100 ms steps inside the wait until Picasso's batch is
        // delivered. A plain idle() only runs work that is already due.
        awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); cityImage.drawable is BitmapDrawable }
        assertEquals(640, (cityImage.drawable as? BitmapDrawable)?.bitmap?.width)

        // no unit chosen: Fahrenheit; Chicago is 8 °C, swing 6
        val temperature = activity.findViewById<TextView>(R.id.temperature)
        awaitMain { temperature.text.contains("°") }
        // 8 °C is 46.4 °F, shown rounded as 46.
        assertEquals("46°F", temperature.text.toString())
        // High and low are 8 ± 6 °C. 14 °C is 57.2 °F and 2 °C is 35.6 °F, which round to 57 and
        // 36.
        assertEquals("H 57° / L 36° F", activity.findViewById<TextView>(R.id.tempHighLow).text.toString())
        awaitMain { activity.findViewById<TextView>(R.id.localTime).text.isNotEmpty() }
        // Each part is a fragment found by the id of its own container.
        for (part in listOf(R.id.flightStatusContent, R.id.loungesContent, R.id.goldTrack, R.id.customerService)) {
            assertNotNull(activity.supportFragmentManager.findFragmentById(part))
        }
        // GoldTrack asks for the alliance's lanes at the departure airport: FRA's three
        val lanes = activity.findViewById<RecyclerView>(sdk.services.goldtrack.R.id.fragment_gold_track_recycler)
        // The lanes list turns visible only once its lanes have arrived.
        awaitMain { lanes.visibility == View.VISIBLE }
        assertEquals(3, lanes.adapter!!.itemCount)

        activity.findViewById<View>(R.id.buttonFindYourBaggage).performClick()
        // The baggage button starts BaggageLocatorActivity.
        assertEquals(BaggageLocatorActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Edit sits in the bar and opens the trip form
        barAction(activity, R.string.trip_menu_edit).performClick()
        // Edit starts TripFormActivity.
        assertEquals(TripFormActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
