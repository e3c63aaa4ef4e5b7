/*
 * Callbacks a PIN change screen implements for its form, dialog, loading, messages and outcome.
 */
package com.telletra.navigator.profile.view.security

interface PinChangeView {
    fun hideLoading()
    fun showPinChangeForm()
    fun showPinChangeFailure(error: String? = null)
    fun dismissPinDialog()
    fun showPinChangeMessage(message: String)
    fun showPinChangeDialog()
    fun showPinChangeSuccess()
}
