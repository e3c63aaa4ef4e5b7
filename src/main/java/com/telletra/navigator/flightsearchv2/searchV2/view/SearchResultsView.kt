/*
 * Declares the callbacks a place search screen implements for results, progress, retry, empty and
 * content states.
 */
package com.telletra.navigator.flightsearchv2.searchV2.view

import com.telletra.navigator.flightsearchv2.data.model.Place

interface SearchResultsView {
  fun showEmptyState()

  /**
   * Show progress bar
   */
  fun showProgress()

  /**
   * Hide loading dialog
   */
  fun hideProgress()

  fun showSearchResults(results: List<Place>)

  fun hideEmptyState()

  fun showRetry()

  fun showContent()
}
