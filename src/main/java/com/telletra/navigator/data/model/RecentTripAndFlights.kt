/*
 * Groups a recent trip with a mutable flight list; defaults are a new trip and no flights.
 */
package com.telletra.navigator.data.model

import com.telletra.navigator.model.RecentFlight
import com.telletra.navigator.model.RecentTrip

data class RecentTripAndFlights (
    var trip: RecentTrip = RecentTrip(),
    val flights: MutableList<RecentFlight> = mutableListOf()
)
