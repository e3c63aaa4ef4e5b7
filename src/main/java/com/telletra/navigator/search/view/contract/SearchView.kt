/*
 * Declares the callbacks a search screen receives: tab count, progress, one search result, its
 * flights, and empty, error or message states.
 */
package com.telletra.navigator.search.view.contract

import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.FlightSearchDetail

interface SearchView {
    fun showTabCount(count: Int)
    fun showNoResults()
    fun showMessage(message: String)
    fun showSearchError(message: String = "")
    fun showProgress()
    fun showSearchResult(search: FlightSearchDetail)
    fun showFlights(flights: List<Flight>)
    fun showEmptyState()
    /**
     * The title resource is nullable, so a phone number list can be shown without a title.
     */
    fun showPhoneNumbers(titleResId: Int?, numbers: List<String>)
}
