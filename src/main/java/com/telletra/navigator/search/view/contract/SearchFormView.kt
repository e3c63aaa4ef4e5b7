/*
 * Declares what a flight search form screen must display: recent airports, the pickers, and the
 * route, date, trip type and passenger values.
 */
package com.telletra.navigator.search.view.contract

import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.model.RecentFlightSearch
import java.util.Date

interface SearchFormView {
    fun showAirports(airports: List<RecentFlightSearch>)
    fun showAirportPicker()
    fun showDatePicker()
    fun showPassengerPicker()
    fun setRoundTrip(state: Boolean)
    /**
     * The airport is nullable, so an empty origin can be shown as well as a chosen one.
     */
    fun setOrigin(airport: Airport?)
    fun setDestination(airport: Airport?)
    /**
     * The date arrives as separate year, month and day numbers rather than as a Date.
     */
    fun setDate(
        dateYear: Int,
        dateMonth: Int,
        dateDayOfMonth: Int
    )
    fun setPassengers(
        numAdults: Int,
        numChildren: Int,
        numInfants: Int
    )
    fun setDepartureDate(departureDate: Date?)
    fun setReturnDate(returnDate: Date?)
    fun clearForm()
}
