/*
 * Callbacks for a login screen's progress, error, form reset and success.
 */
package com.telletra.navigator.profile.view.security

interface LoginView {
    fun showLoginProgress()
    fun hideLoginProgress()
    fun showLoginError(error: String? = null)
    fun resetLoginForm()
    fun onLoginSuccess()
}
