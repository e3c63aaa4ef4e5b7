package com.telletra.navigator.trip.editor

import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.trips.view.contract.TripsView
import com.telletra.navigator.trips.view.tripFlight
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules under the trip list: the split at now, one undo of the last delete, a failed delete. */
@RunWith(RobolectricTestRunner::class)
class TripListPresenterTest {

    /** Records what the presenter shows, under what the calls do (the contract's names are scrambled). */
    private class Screen : TripsView {
        val shown = mutableListOf<String>()
        override fun showLoading() { shown += "delete failed" }
        override fun showUpcomingTrips(trips: List<Trip>) { shown += "upcoming " + trips.map { it.name } }
        override fun showPastTrips(trips: List<Trip>) { shown += "past " + trips.map { it.name } }
        override fun hideLoading() { shown += "deleted, undo offered" }
        override fun showEmptyState() { shown += "no past" }
        override fun hideEmptyState() { shown += "no upcoming" }
    }

    @Test
    fun tripsSplitAtNowAndOnlyTheLastDeleteIsUndone() {
        // a trip whose only flight left a minute ago is past; one leaving in two days is upcoming
        val soon = Trip(name = "Chicago", flights = mutableListOf(tripFlight("400", 2)))
        val gone = Trip(name = "Yesterday", flights = mutableListOf(tripFlight("941", 0).apply {
            legs[0].departure.scheduled = java.util.Date(System.currentTimeMillis() - 60_000) }))
        LocalRepository.instance.saveTripWithFlights(soon)
        LocalRepository.instance.saveTripWithFlights(gone)
        val screen = Screen()
        val presenter = TripListPresenter(screen)
        presenter.loadTrips()
        assertEquals(listOf("upcoming [Chicago]", "past [Yesterday]"), screen.shown)

        screen.shown.clear()
        val stored = LocalRepository.instance.getPastTrips()
        presenter.deleteUpcomingTrip(stored[0], 0)
        assertEquals(listOf("deleted, undo offered", "no upcoming", "past [Yesterday]"), screen.shown)
        assertEquals(emptyList<Trip>(), LocalRepository.instance.getPastTrips())

        screen.shown.clear()
        assertEquals(0, presenter.undoDelete())
        assertEquals(listOf("upcoming [Chicago]", "past [Yesterday]"), screen.shown)
        assertEquals(listOf("Chicago"), LocalRepository.instance.getPastTrips().map { it.name })
        assertEquals(-1, presenter.undoDelete())

        // a trip that is not stored deletes no row: the failure is shown and the lists stay
        screen.shown.clear()
        presenter.deletePastTrip(Trip(id = 999, name = "Unsaved"), 0)
        assertEquals(listOf("delete failed"), screen.shown)
    }
}
