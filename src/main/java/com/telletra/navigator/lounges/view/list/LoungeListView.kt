/*
 * Callbacks a lounge list screen implements for loading, refresh, error, empty and content states,
 * with separate methods for full, filtered and airport lists.
 */
package com.telletra.navigator.lounges.view.list

import com.telletra.navigator.data.model.Airport

interface LoungeListView {

    fun showLoading()

    fun hideLoading()

    fun showRefreshing()

    fun hideRefreshing()

    fun showLounges(lounges: List<Airport>)

    fun showFilteredLounges(lounges: List<Airport>)

    fun showError()

    fun showEmpty()

    fun showContent()

    fun showAirports(airports: List<Airport>)

}
