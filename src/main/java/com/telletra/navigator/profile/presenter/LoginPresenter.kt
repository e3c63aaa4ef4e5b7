/*
 * Runs a login attempt: the view shows progress, a coroutine from the inherited scope sends the
 * three values to the biometrics SDK, and the result leads to a form reset or an error message.
 */
package com.telletra.navigator.profile.presenter

import com.telletra.navigator.biometrics.model.sdk.BiometricsSdk
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkException
import com.telletra.navigator.biometrics.model.sdk.error.ApiError
import com.telletra.navigator.biometrics.model.sdk.error.BiometricsSdkServerException
import com.telletra.navigator.profile.view.security.LoginView
import com.telletra.navigator.util.CoroutineScopeHolder
import kotlinx.coroutines.launch

class LoginPresenter(private val loginView: LoginView, private val biometricsSdk: BiometricsSdk) : CoroutineScopeHolder() {

    fun login(memberRef: String, sourceCode: String, password: String) {
        loginView.showLoginProgress()

        scope.launch {
            try {
                val response = biometricsSdk.submitVerificationCode(memberRef, sourceCode, password)
                // A result of 200 or more resets the form, and anything lower shows the generic
                // error.
                if (response >= 200) {
                    loginView.resetLoginForm()
                } else {
                    loginView.showLoginError()
                }
            } catch (e: BiometricsSdkException) {
                // Only a server exception supplies its own message; other SDK errors show the
                // generic error.
                when (val serverException = e.error) {
                    ApiError.EXCEED_LOGIN_ATTEMPTS -> loginView.showLoginError()
                    is BiometricsSdkServerException -> loginView.showLoginError(serverException.message)
                    else -> loginView.showLoginError()
                }
            } finally {
                // This sits in finally, so progress also hides on cancellation or on exceptions
                // this block does not catch.
                loginView.hideLoginProgress()
            }
        }
    }

}
