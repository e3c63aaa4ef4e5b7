/*
 * Keeps two trip lists loaded from LocalRepository for a trips view, redraws them, and removes
 * trips with a single-level undo. Only the latest removal is remembered, so a second delete
 * replaces the undo record of the first.
 */
package com.telletra.navigator.trip.editor

import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.trips.view.contract.TripsView

class TripListPresenter(private var view: TripsView) {
    private val upcomingTrips: MutableList<Trip> = ArrayList<Trip>()
    private val pastTrips: MutableList<Trip> = ArrayList<Trip>()
    private var lastDeleted: TripDeleted? = null
    /**
     * upcomingTrips is filled from getPastTrips and pastTrips from getPendingTrips. Both lists are
     * cleared first, so repeated loads do not duplicate entries.
     */
    fun loadTrips() {
        val upcoming: List<Trip> = LocalRepository.instance.getPastTrips()
        val past: List<Trip> = LocalRepository.instance.getPendingTrips()
        upcomingTrips!!.clear()
        pastTrips!!.clear()
        upcomingTrips!!.addAll(upcoming)
        pastTrips!!.addAll(past)
        updateViews()
    }

    fun deleteUpcomingTrip(toDelete: Trip, position: Int) {
        deleteTrip(toDelete, position, true)
    }

    /**
     * Returns -1 when there is nothing to undo. Otherwise it saves the trip with its flights
     * again, puts it back at its old index in the list it came from, and clears the record, so a
     * second call returns -1.
     */
    fun undoDelete(): Int {
        val deleted: TripDeleted = lastDeleted ?: return -1
        val position: Int = deleted.position
        LocalRepository.instance.saveTripWithFlights(deleted.trip)
        if (deleted.upcoming) upcomingTrips!!.add(
            deleted.position,
            deleted.trip
        ) else pastTrips!!.add(deleted.position, deleted.trip)
        lastDeleted = null
        updateViews()
        return position
    }

    fun updateViews() {
        if (upcomingTrips!!.isEmpty()) view.hideEmptyState() else view.showUpcomingTrips(
            upcomingTrips
        )
        if (pastTrips!!.isEmpty()) view.showEmptyState() else view.showPastTrips(pastTrips)
    }

    fun deletePastTrip(toDelete: Trip, position: Int) {
        deleteTrip(toDelete, position, false)
    }

    /**
     * The trip is recorded for undo and dropped from its list only when saveTrip reports at least
     * one affected row. Otherwise showLoading is called and both lists stay unchanged.
     */
    private fun deleteTrip(toDelete: Trip, position: Int, upcoming: Boolean) {
        val rows: Int = LocalRepository.instance.saveTrip(toDelete)
        if (rows > 0) {
            lastDeleted = TripDeleted(position, toDelete, upcoming)
            if (upcoming) upcomingTrips!!.remove(toDelete) else pastTrips!!.remove(toDelete)
            view.hideLoading()
            updateViews()
        } else {
            view.showLoading()
        }
    }

    private data class TripDeleted(
        val position: Int,
        val trip: Trip,
        val upcoming: Boolean
    )
}
