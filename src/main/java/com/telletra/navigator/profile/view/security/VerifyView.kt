/*
 * Verification screen callbacks: loading and error states, the form, a retry prompt, security
 * questions to answer, and the credentials response on success.
 */
package com.telletra.navigator.profile.view.security

import com.zenlabex.biometric.sdk.data.SecurityQuestion
import com.zenlabex.biometric.sdk.data.VerifyCredentialsResponse

interface VerifyView {
    fun hideLoading()
    fun showVerifySuccess(verifyCredentialsResponse: VerifyCredentialsResponse)
    fun showSecurityQuestions(securityQuestions: List<SecurityQuestion>)
    fun showLoading()
    fun showErrorLoading(error: String? = null)
    fun showVerifyForm()
    fun showVerifyRetry()
}
