/*
 * Fetches a consent template from the biometrics SDK in the holder's coroutine scope and writes
 * its terms-of-use text into a password view. If the fetch throws, the view shows its password
 * rules instead, and both paths clear the password.
 */
package com.telletra.navigator.biometrics.presenter

import com.zenlabex.biometric.sdk.data.ConsentTemplateConfig
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdk
import com.telletra.navigator.biometrics.view.enrollment.PasswordView
import com.telletra.navigator.util.CoroutineScopeHolder
import kotlinx.coroutines.launch

class TermsOfUsePresenter(private val view: PasswordView, private val biometricsSdk: BiometricsSdk) : CoroutineScopeHolder() {

    fun loadTermsOfUse(language: String) {
        scope.launch {
            try {
                view.hidePasswordRules()
                val template: ConsentTemplateConfig = biometricsSdk.getConsentTemplate()
                // A null terms text is shown as an empty string.
                view.showPasswordError(template.termsOfUse ?: "")
                view.clearPassword()
            } catch (ex: Exception) {
                view.showPasswordRules()
                view.clearPassword()
            }
        }
    }

    fun setLoadingVisible(language: String, visible: Boolean) {
        view.setPasswordVisible(!visible)
    }

}
