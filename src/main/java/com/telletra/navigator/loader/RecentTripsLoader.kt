/*
 * Hands the callback to a new TripsLoadTask and executes it; the Callback receives two
 * RecentTripAndFlights lists, one for trips and one for flights.
 */
package com.telletra.navigator.loader

import com.telletra.navigator.data.model.RecentTripAndFlights

object RecentTripsLoader {
    fun loadRecentTrips(callback: Callback) {
        TripsLoadTask(callback).execute()
    }

    interface Callback {
        fun onRecentTripsLoaded(trips: List<RecentTripAndFlights>, flights: List<RecentTripAndFlights>)
    }
}
