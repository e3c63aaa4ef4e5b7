package com.telletra.navigator.trips.view.contract

import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.Flight
import java.util.Date

/**
 * Screen side of the add-flight flow driven by TripFlightPresenter: it shows airlines, airports
 * and dates, switches the save action, and reports search progress, results and errors. showDate
 * receives zero-based months as the presenter stores them.
 */
interface AddTripView {
    fun showAirlines(airlines: List<Airline>)
    fun showError()
    fun showNoFlights()
    fun showSearching()
    fun showFlight(flight: Flight)
    fun showDeparture(airport: Airport)
    fun showArrival(airport: Airport)
    fun showProgress()
    fun hideProgress()
    fun close()
    fun enableSave()
    fun disableSave()
    fun hideAirlines()
    fun showDate(year: Int, month: Int, day: Int)
    fun showScheduledDate(calendarDate: Date?)
    fun showNoResults()
}
