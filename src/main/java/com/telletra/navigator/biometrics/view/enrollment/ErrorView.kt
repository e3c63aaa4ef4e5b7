/*
 * Declares how a screen reports failures: per-question security errors, generic or message errors,
 * retry, timeout, network and locked states, and clearing them.
 */
package com.telletra.navigator.biometrics.view.enrollment

import com.zenlabex.biometric.sdk.data.SecurityQuestion

interface ErrorView {
    fun showQuestionError(index: Int, question: SecurityQuestion)
    fun showError(message: String? = null)
    fun showRetryError()
    fun showTimeoutError()
    fun showNetworkError()
    fun showMessageError(message: String)
    fun showLockedError()
    fun clearErrors()
    fun hideError()
}
