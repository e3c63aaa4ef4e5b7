/*
 * Display callbacks for a route search results screen; showSearchError defaults to an empty
 * message.
 */
package com.telletra.navigator.status.view.contract

import com.telletra.navigator.data.model.Route

interface SearchResultsView {
    fun showProgress()
    fun showNoResults()
    fun showSearchError(message: String = "")
    fun showResultInfo(from: String, to: String)
    fun showSuggestions(routes: List<Route>)
    fun showEmptyResults()
}
