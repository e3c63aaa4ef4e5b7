/*
 * Display callbacks FlightStatusPresenter uses for loading, load-more, the title, the empty state
 * and flight lists.
 */
package com.telletra.navigator.status.view.contract

import com.telletra.navigator.data.model.Flight

interface StatusView {
    fun showLoading()
    fun showLoadMore()
    fun setLoadMoreVisible(visible: Boolean)
    fun setTitle(title: String)
    fun clearFlights()
    fun showFlights(flights: List<Flight>)
    fun showEmptyState()
}
