/*
 * Declares sign-up form display: loading, submitting, success and error states, terms and password
 * sections, submit enabling and form resets.
 */
package com.telletra.navigator.biometrics.view.enrollment

interface SignUpView {
    fun showLoading()
    fun showSuccess()
    fun showSignUpError(message: String? = null)
    fun showTerms()
    fun hideTerms()
    fun showPassword()
    fun hidePassword()
    fun setSubmitEnabled(enabled: Boolean)
    fun resetForm()
    fun clearFields()
    fun showSubmitting()
}
