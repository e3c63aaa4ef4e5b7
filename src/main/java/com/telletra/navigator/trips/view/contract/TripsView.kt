package com.telletra.navigator.trips.view.contract

import com.telletra.navigator.data.model.Trip

/**
 * Contract for the trips screen, which lists upcoming and past trips separately and switches
 * loading and empty states.
 */
interface TripsView {
    fun showLoading()
    fun showUpcomingTrips(trips: List<Trip>)
    fun showPastTrips(trips: List<Trip>)
    fun hideLoading()
    fun showEmptyState()
    fun hideEmptyState()
}
