/*
 * Builds the list of stored past trips that a set of flights could still be added to, and creates
 * new trips from flights; both paths report back to the trip list view.
 */
package com.telletra.navigator.trip.editor

import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.trips.view.contract.TripListView

class AddToTripPresenter(private var view: TripListView) {
    private var trips: List<Trip>? = null
    private val tripRepository: LocalRepository
    /**
     * A trip is kept only if it lacks at least one of the given flights: for flights [A, B], a
     * trip holding [A] stays and one holding [A, B, C] is dropped. An empty flights list drops
     * every trip, so showEmpty is called.
     */
    fun loadTrips(flights: List<Flight>) {
        val list = ArrayList<Trip>()
        val pastTrips: Iterator<*> = tripRepository.getPastTrips().iterator()
        while (pastTrips.hasNext()) {
            val trip: Trip = pastTrips.next() as Trip
            if (!trip.flights.containsAll(flights)) list.add(trip)
        }
        trips = ArrayList(list)
        if (hasNoTrips()) view.showEmpty() else view.showTrips(trips)
    }

    private fun hasNoTrips(): Boolean {
        return trips?.isEmpty() ?: true
    }

    fun createTrip(tripName: String, list: List<Flight>?): Trip {
        val newTrip = Trip()
        newTrip.name = tripName
        // The new trip is saved only when a flight list is given; the view is closed and the trip
        // returned either way.
        if (list != null) {
            newTrip.flights.addAll(list)
            LocalRepository.instance.saveTripWithFlights(newTrip)
        }
        view.close()
        return newTrip
    }

    init {
        tripRepository = LocalRepository.instance
    }
}
