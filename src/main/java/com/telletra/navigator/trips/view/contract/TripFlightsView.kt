package com.telletra.navigator.trips.view.contract

import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.Trip

/**
 * Contract for a screen showing one trip and its flights, with loading, empty and retry states,
 * editing switches and closing; the trip may be null.
 */
interface TripFlightsView {
    fun showLoading()
    fun showTrip(trip: Trip?)
    fun showFlights(flights: List<Flight>)
    fun showEmpty()
    fun enableEditing()
    fun disableEditing()
    fun close()
    fun showRetry()
}
