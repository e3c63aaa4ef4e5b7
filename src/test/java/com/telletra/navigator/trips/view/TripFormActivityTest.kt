/*
 * Drives TripFormActivity on a new trip from start to end. It adds a flight through
 * FlightFormActivity's result, checks the name suggested from the arrival city, and uses the
 * save-or-discard dialog on back. Stored trips are cleared and StandInServer is started before
 * each test; the server is stopped after it.
 */
package com.telletra.navigator.trips.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcelable
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.telletra.navigator.R
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.data.web.awaitMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class TripFormActivityTest {

    @Before
    fun startServer() {
        clearStoredTrips()
        StandInServer.start()
    }

    @After
    fun stopServer() = StandInServer.stop()

    @Test
    fun aNewTripGetsAFlightIsNamedAfterItsCityAndIsSavedOnLeaving() {
        val activity = Robolectric.buildActivity(TripFormActivity::class.java).setup().get()
        // Built with no trip extra, the activity opens in create mode and is titled with the
        // create string.
        assertEquals(activity.getString(R.string.trip_form_create_trip_title), activity.title.toString())

        // The add button starts FlightFormActivity for a result. The test answers it directly with
        // a flight in FLIGHT_EXTRA.
        activity.findViewById<android.view.View>(R.id.btnAddFlight2).performClick()
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FlightFormActivity::class.java.name, asked.intent.component!!.className)
        val flight = tripFlight("400", 3, Airport(name = "O'Hare", code = "ORD"))
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
            Intent().putExtra(FlightFormActivity.FLIGHT_EXTRA, Parcels.wrap(flight)))
        val name = activity.findViewById<EditText>(R.id.editTripName)
        // The suggested name appears after the result is handled, so the test waits for it.
        awaitMain { name.text.toString() == "Trip to Chicago" }
        assertEquals("Trip to Chicago", name.text.toString())

        // leaving with changes asks to save or discard; save stores the trip and returns it
        activity.onBackPressed()
        // Runs the back handling so the dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the save finish and set the activity result before the result is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The saved trip comes back Parceler-wrapped under the trip key that the detail screen
        // also reads.
        val returned = Parcels.unwrap<Trip>(shadowOf(activity).resultIntent.getParcelableExtra<Parcelable>("extra.parcel.trip"))
        assertEquals("Trip to Chicago", returned.name)
        // The name filter tolerates other stored rows, but single() requires exactly one trip with
        // this name.
        val stored = LocalRepository.instance.getPastTrips().single { it.name == "Trip to Chicago" }
        assertEquals(listOf("400"), stored.flights.map { it.flightNumber })
    }
}
