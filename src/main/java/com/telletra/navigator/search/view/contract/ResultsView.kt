/*
 * Declares what a results screen must render: search lists, favourites, empty and loading states,
 * refresh, keyboard and alerts.
 */
package com.telletra.navigator.search.view.contract

import com.telletra.navigator.data.model.FlightSearchDetail

interface ResultsView {
    fun showResults(searches: List<FlightSearchDetail>)
    fun showFavorites(favorites: List<FlightSearchDetail>)
    fun clearResults()
    fun setRefreshing(refreshing: Boolean)
    fun hideKeyboard()
    fun showLoading()
    fun showAlert(title: String, message: String)
    fun showResultsEmpty()
}
