package com.telletra.navigator.flightsearchv2.searchV2.view

import com.telletra.navigator.model.RecentFlightSearch
import com.telletra.navigator.flightsearchv2.data.model.Place

/**
 * Screen operations of the flight search form: pickers, origin and destination, dates, trip type,
 * passengers and cabin, recent searches, and whether search is enabled.
 */
interface SearchView {
    fun showLoading()
    fun hideLoading()
    fun showNoResults()
    fun showPassengerPicker(adult: Int, children: Int, infant: Int)
    fun showCabinClassPicker(classType: String)
    fun showNoRecentSearches()
    fun showSearchForm()
    fun showRecentSearches()
    fun hideRecentSearches()
    fun setDepartureDate(date: String)
    fun selectTripType(isRoundTrip: Boolean)
    fun setReturnDate(date: String)
    fun setOriginAirport(place: Place?)
    fun setDestinationAirport(place: Place?)
    fun setCabinClass(cabinType: String)
    fun setPassengerCounts(adult: Int, children: Int, infant: Int)
    fun showRecentFlights(recentSearches: MutableList<RecentFlightSearch>)
}
