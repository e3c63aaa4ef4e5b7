/*
 * Shows TripsListDialogFragment over an empty hosted fragment and checks both ways it adds
 * flights. Flights go either to a chosen stored trip or to a new trip named in a prompt. Trips
 * that already hold one of the flights are left out of the list. The third part shows that the
 * named trip is stored with its flights even when no listener is set.
 */
package com.telletra.navigator.trips.view

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.Trip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class TripsListDialogFragmentTest {

    /**
     * Runs pending main-looper work; each UI step below is followed by it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun flightsAreAddedToAChosenTripOrToANewOne() {
        clearStoredTrips()
        // found is stored in "Has it", so that trip is filtered out of the list.
        val found = tripFlight("400", 3)
        LocalRepository.instance.saveTripWithFlights(Trip(name = "Chicago", flights = mutableListOf(tripFlight("941", 2))))
        LocalRepository.instance.saveTripWithFlights(Trip(name = "Has it", flights = mutableListOf(found)))
        // The empty Fragment only gives the dialog an activity and a fragment manager to show in.
        val activity = hostFragment(androidx.fragment.app.Fragment())

        // trips that already hold the flights are not offered
        var added: Pair<Trip, List<Flight>>? = null
        val dialog = TripsListDialogFragment.newInstance(arrayListOf(found))
        dialog.setFlightsAddedListener { trip, flights -> added = trip to flights }
        dialog.show(activity.supportFragmentManager, null)
        idle()
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerViewTrips)
        // Only Chicago is offered.
        assertEquals(1, list.adapter!!.itemCount)
        // Choosing a row adds the flights to that trip and reports it through the flights-added
        // listener.
        list.getChildAt(0).performClick()
        idle()
        assertEquals("Chicago", added!!.first.name)
        val chicago = LocalRepository.instance.getPastTrips().first { it.name == "Chicago" }
        // Chicago's own flight stays first, and the added one comes after it.
        assertEquals(listOf("941", "400"), chicago.flights.map { it.flightNumber })
        // Dismissal may still be in progress, so either state passes.
        assertTrue(dialog.isRemoving || !dialog.isAdded)

        // a new trip: a blank name keeps the prompt open, a name creates the trip with the flights
        var created: Trip? = null
        val second = TripsListDialogFragment.newInstance(arrayListOf(tripFlight("260", 4)))
        second.setTripSelectedListener { created = it }
        second.show(activity.supportFragmentManager, null)
        idle()
        second.requireView().findViewById<View>(R.id.buttonCreateTrip).performClick()
        idle()
        // The new-trip prompt is a platform AlertDialog, read through ShadowAlertDialog.
        val prompt = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val name = prompt.findViewById<EditText>(R.id.editTextInput)
        // A name made only of spaces counts as blank.
        name.setText("   ")
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // On a blank name the positive button leaves the prompt open.
        assertTrue(prompt.isShowing)
        // Spaces around the name are trimmed, as the next check shows.
        name.setText(" Johannesburg ")
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Johannesburg", created!!.name)
        assertEquals(listOf("260"), LocalRepository.instance.getPastTrips().first { it.name == "Johannesburg" }.flights.map { it.flightNumber })

        // with no listener set, as after the dialog is recreated, the named trip is still created
        val third = TripsListDialogFragment.newInstance(arrayListOf(tripFlight("270", 6)))
        // No listener is set on this dialog, as after it is recreated.
        third.show(activity.supportFragmentManager, null)
        idle()
        third.requireView().findViewById<View>(R.id.buttonCreateTrip).performClick()
        idle()
        val thirdPrompt = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        thirdPrompt.findViewById<EditText>(R.id.editTextInput).setText("Lisbon")
        thirdPrompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The trip is stored with its flight even without a listener.
        assertEquals(listOf("270"), LocalRepository.instance.getPastTrips().first { it.name == "Lisbon" }.flights.map { it.flightNumber })
    }
}
