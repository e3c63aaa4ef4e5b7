/*
 * Callbacks SearchPresenter uses to drive the search form: switching layouts by mode, showing
 * chosen airports, the airline list or its error, selectable dates, and recent and suggested
 * trips. Also enables search, confirms saves and clears the form.
 */
package com.telletra.navigator.status.view.contract

import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.FormattedDate
import com.telletra.navigator.data.model.RecentTripAndFlights

interface SearchFormView {
    fun showByFlightNumber()
    fun showByRoute()
    fun showSearchSaved()
    fun showDeparture(departure: Airport)
    fun showAirlines(airlines: List<Airline>)
    fun showRecentAndSuggested(recent: List<RecentTripAndFlights>, suggested: List<RecentTripAndFlights>)
    fun showAirlinesError()
    fun setSearchEnabled(enabled: Boolean)
    fun showArrival(arrival: Airport)
    fun showNoRecent()
    fun showDates(dates: List<FormattedDate>)
    fun showTripSaved()
    fun clearForm()
}
