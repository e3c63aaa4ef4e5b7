/*
 * Callbacks a lounge detail screen implements to toggle loading and error states and to show
 * lounges or an empty state.
 */
package com.telletra.navigator.lounges.view.list

import com.telletra.navigator.data.model.Lounge

interface LoungeDetailView {

    fun showDetailLoading()

    fun hideDetailLoading()

    fun showDetails(details: List<Lounge>)

    fun hideDetailError()

    fun showDetailError()

    fun showDetailEmpty()
}
