/*
 * Drives TripFormPresenter through the recording Form view, then checks both the Trip it edits and
 * the rows that LocalRepository stores. Each view callback either appends a label to Form.shown or
 * sets saveEnabled, so a test can assert the order of states as a list of strings.
 * clearStoredTrips runs before each test because the database outlives a test, which lets
 * getPastTrips().single() find the trip this test saved. The first test starts StandInServer and
 * waits with awaitMain, because the suggested name only arrives after saveFlight returns;
 * stopServer runs after every test.
 */
package com.telletra.navigator.trip.editor

import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.data.web.awaitMain
import com.telletra.navigator.trips.view.contract.TripFlightsView
import com.telletra.navigator.trips.view.clearStoredTrips
import com.telletra.navigator.trips.view.tripFlight
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

/** The trip form's rules: the name suggested from the arrival city, the empty name, undo of removed flights. */
@RunWith(RobolectricTestRunner::class)
class TripFormPresenterTest {

    /** Records the form's states under what the calls do (the contract's names are scrambled). */
    private class Form : TripFlightsView {
        /**
         * Labels are kept in call order. Assertions compare the whole list or its tail, so an
         * extra or a missing view call fails the test.
         */
        val shown = mutableListOf<String>()
        /**
         * Holds the result of the last enableEditing or disableEditing call. It starts false, so
         * it stays false until the presenter enables editing.
         */
        var saveEnabled = false
        override fun showLoading() { shown += "name missing" }
        /**
         * The first test expects "name " here, so a fresh Trip() has an empty name rather than a
         * null one, which would print "name null".
         */
        override fun showTrip(trip: Trip?) { shown += "name " + trip?.name }
        override fun showFlights(flights: List<Flight>) { shown += "flights " + flights.map { it.flightNumber } }
        override fun showEmpty() { shown += "save or discard?" }
        override fun enableEditing() { saveEnabled = true }
        override fun disableEditing() { saveEnabled = false }
        override fun close() { shown += "closed" }
        override fun showRetry() { shown += "removed, undo offered" }
    }

    @Before
    fun clear() = clearStoredTrips()

    @After
    fun stopServer() = StandInServer.stop()

    @Test
    fun aNewTripIsNamedAfterItsArrivalCityAndSavedWithItsFlights() {
        StandInServer.start()
        val form = Form()
        // Trip() starts with an empty name and no flights. initialize shows these as "name " and
        // "flights []".
        val presenter = TripFormPresenter(form, Trip())
        presenter.initialize()
        // The arrival airport is named O'Hare, yet the suggested name says Chicago. So the city is
        // not taken from the airport's name.
        presenter.saveFlight(tripFlight("400", 3, Airport(name = "O'Hare", code = "ORD")))
        // The suggestion appears after saveFlight returns. The test waits for it before comparing
        // the full list.
        awaitMain { form.shown.contains("name Trip to Chicago") }
        assertEquals(listOf("name ", "flights []", "flights [400]", "name Trip to Chicago"), form.shown)
        assertEquals(true, form.saveEnabled)

        // leaving with changes asks; saving stores the trip and closes
        presenter.onClose()
        // onClose with unsaved changes shows the save-or-discard prompt (showEmpty). save then
        // stores the trip and closes, which gives the last two labels.
        presenter.save()
        assertEquals(listOf("save or discard?", "closed"), form.shown.takeLast(2))
        // single() also proves that save stored exactly one trip.
        val stored = LocalRepository.instance.getPastTrips().single()
        assertEquals("Trip to Chicago", stored.name)
        assertEquals(listOf("400"), stored.flights.map { it.flightNumber })
    }

    @Test
    fun anEmptyNameIsNotSavedAndRemovedFlightsComeBackLastFirst() {
        // The trip is stored first so the stored row can later be compared with the in-memory trip
        // after its name is cleared.
        val trip = Trip(name = "Spring", flights = mutableListOf(tripFlight("400", 3), tripFlight("941", 4), tripFlight("260", 5)))
        LocalRepository.instance.saveTripWithFlights(trip)
        val form = Form()
        val presenter = TripFormPresenter(form, trip)
        presenter.initialize()

        // An empty name disables saving. save() then only reports the missing name, through
        // showLoading.
        presenter.onNameChanged("")
        assertEquals(false, form.saveEnabled)
        presenter.save()
        assertEquals("name missing", form.shown.last())
        // an empty name closes without asking; the stored trip keeps its name
        presenter.onClose()
        assertEquals("closed", form.shown.last())
        assertEquals("Spring", LocalRepository.instance.getPastTrips().single().name)
        // restoreTripName puts back the name from before the edit on this same Trip object, which
        // the presenter edits in place.
        presenter.restoreTripName()
        assertEquals("Spring", trip.name)

        // Removals shift the list: [400, 941, 260] loses 400 at index 0 and becomes [941, 260].
        // Then flights[1] is 260, removed at index 1, which leaves [941].
        presenter.removeFlight(trip.flights[0], 0)
        presenter.removeFlight(trip.flights[1], 1)
        assertEquals(listOf("941"), trip.flights.map { it.flightNumber })
        assertEquals(true, form.saveEnabled)
        // Undo runs last-removed first and returns the index it reinserted at: 260 goes back at 1,
        // then 400 at 0. With nothing left to undo, it returns -1.
        assertEquals(1, presenter.restoreLastRemovedFlight())
        assertEquals(0, presenter.restoreLastRemovedFlight())
        assertEquals(-1, presenter.restoreLastRemovedFlight())
        // Both flights are back at their original positions.
        assertEquals(listOf("400", "941", "260"), trip.flights.map { it.flightNumber })
    }
}
