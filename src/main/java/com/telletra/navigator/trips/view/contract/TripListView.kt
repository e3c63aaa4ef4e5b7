package com.telletra.navigator.trips.view.contract

import com.telletra.navigator.data.model.Trip

/**
 * Contract for a screen that shows a possibly null trip list or an empty state, and can close.
 */
interface TripListView {
    fun showTrips(trips: List<Trip>?)
    fun showEmpty()
    fun close()
}
