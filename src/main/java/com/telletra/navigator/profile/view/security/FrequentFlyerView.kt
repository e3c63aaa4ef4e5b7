/*
 * Screen contract for frequent flyer content: loading, empty and error states, an add-airline
 * form, airport details and logout errors.
 */
package com.telletra.navigator.profile.view.security

import com.telletra.navigator.registration.ProfileUserData

interface FrequentFlyerView {
    fun showContent()
    fun showAddAirlineForm()
    fun showEmptyState()
    fun hideContent()
    fun showError()
    fun showLoading()
    fun hideLoading()
    fun dismissDialog()
    fun showAirport(userData: ProfileUserData)
    fun showLogoutError()
}
