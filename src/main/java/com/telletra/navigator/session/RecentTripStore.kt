/*
 * Holds the trip currently being viewed and whether it was opened from the recent list.
 * addFlightToTrip stamps the trip with the current time even when the flight is already present.
 * It then converts the flight to a summary, and if the summary is new it appends it, saves the
 * trip and reloads the saved copy by id.
 */
package com.telletra.navigator.session

import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.RecentTripAndFlights
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.model.RecentFlight
import java.util.Date

object RecentTripStore {
    var recentTrip = RecentTripAndFlights()
    var fromRecent = false

    fun clearRecentTrip() {
        recentTrip = RecentTripAndFlights()
    }

    fun addFlightToTrip(flight: Flight) {
        recentTrip.trip.creationDate = Date()
        val recentFlight = LocalRepository.instance.toFlightSummary(flight)
        if (!containsFlight(recentFlight)) {
            recentTrip.flights.add(recentFlight)
            val tripId = LocalRepository.instance.saveTrackedTrip(recentTrip)
            loadTrip(tripId)
        }
    }

    private fun containsFlight(flight: RecentFlight): Boolean {
        for (recentFlight in recentTrip.flights) {
            // A match needs both equality and the same flightDate.
            if (recentFlight == flight && recentFlight.flightDate == flight.flightDate)
                return true
        }
        return false
    }

    private fun loadTrip(tripId: Long) {
        // A non-positive id leaves the in-memory trip, with its appended flight, as the current
        // trip.
        if (tripId > 0) {
            recentTrip = LocalRepository.instance.getTrackedTrip(tripId)
        }
    }
}
