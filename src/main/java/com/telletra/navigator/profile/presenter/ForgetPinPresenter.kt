/*
 * Runs the forgotten-PIN check. It fetches security questions for a reference and airline code,
 * hands them to the view, keeps answered copies in a local list and sends that list to
 * verifyCredentials to get a verification response. Loading does not store the questions: the view
 * must pass them to setSecurityQuestions before setAnswer or verifyUser can use them. Each network
 * call wraps itself in showLoading and hideLoading.
 */
package com.telletra.navigator.profile.presenter

import com.zenlabex.biometric.sdk.data.SecurityQuestion
import com.zenlabex.biometric.sdk.data.VerifyCredentialsResponse
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdk
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkException
import com.telletra.navigator.biometrics.model.sdk.error.BiometricsSdkServerException
import com.telletra.navigator.profile.view.security.VerifyView
import com.telletra.navigator.util.CoroutineScopeHolder

import kotlinx.coroutines.launch

class ForgetPinPresenter(
    private val view: VerifyView,
    private val biometricsSdk: BiometricsSdk
) : CoroutineScopeHolder() {

    private val securityQuestions: ArrayList<SecurityQuestion> = ArrayList()


    /**
     * Shows the retry state once every question has an answer, and the form while any answer is
     * blank.
     */
    private fun refreshView() {
        if (areAnswersEmpty()) {
            view.showVerifyRetry()
        } else {
            view.showVerifyForm()
        }
    }

    // True when every question has a non-blank answer
    private fun areAnswersEmpty(): Boolean {
        return securityQuestions.all { !it.answer.isNullOrBlank() }
    }

    fun loadSecurityQuestions(reference: String, airlineCode: String) {
        scope.launch {
            try {
                view.showLoading()
                val questions: List<SecurityQuestion> = biometricsSdk.fetchSecurityQuestionsFor(reference, airlineCode)
                view.hideLoading()
                view.showSecurityQuestions(questions)
            } catch (ex: BiometricsSdkException) {
                view.hideLoading()
                // Server errors show their own message; other SDK errors show the default one.
                if (ex.error is BiometricsSdkServerException) {
                    view.showErrorLoading(ex.error.message)
                } else {
                    view.showErrorLoading()
                }
            }
        }
    }

    fun verifyUser(reference: String, airlineCode: String) {
        scope.launch {
            try {
                view.showLoading()
                // Sends the list as setAnswer last left it, with any blank answers included.
                val serverVerificationKey: VerifyCredentialsResponse = biometricsSdk.verifyCredentials(reference, airlineCode, securityQuestions)
                view.hideLoading()
                view.showVerifySuccess(serverVerificationKey)
            } catch (ex: BiometricsSdkException) {
                view.hideLoading()
                if (ex.error is BiometricsSdkServerException) {
                    view.showErrorLoading(ex.error.message)
                } else {
                    view.showErrorLoading()
                }
            }
        }
    }

    fun setAnswer(index: Int, answer: String) {
        // An index outside the list throws IndexOutOfBoundsException. The element is replaced by a
        // copy carrying the new answer, and an unchanged answer skips the view refresh.
        val question = securityQuestions[index]
        if (answer != securityQuestions[index]?.answer) {
            securityQuestions[index] = question.copy(answer = answer)
            refreshView()
        }
    }

    fun setSecurityQuestions(securityQuestions: List<SecurityQuestion>) {
        // Clearing first makes a reload replace earlier answers instead of appending duplicates.
        this.securityQuestions.clear()
        this.securityQuestions.addAll(securityQuestions)
    }

}
