package com.telletra.navigator.flightsearchv2.searchV2.view

import com.telletra.navigator.model.RecentFlightSearch
import com.telletra.navigator.flightsearchv2.data.model.Place

/**
 * Screen operations for flight search: loading and empty states, origin and destination, dates,
 * recent searches, and whether the search form is shown.
 */
interface SearchView {
    fun showLoading()
    fun hideLoading()
    fun showNoResults()
    fun showOrigin(place: Place)
    fun showOriginText(text: String)
    fun setNearbyVisible(visible: Boolean)
    fun showDepartureDate(year: Int, month: Int, day: Int)
    fun showDestination(place: Place)
    fun showDestinationText(text: String)
    fun setRecentSearches(searches: List<RecentFlightSearch>)
    fun showReturnDate(year: Int, month: Int, day: Int)
    fun showDepartureDateText(text: String)
    fun hideSearchForm()
    fun showError(message: String)
    fun showSearchForm()
    fun showRecentSearches()
    fun hideRecentSearches()
}
