/*
 * Collects what a member sign-up needs, namely user data, a PIN and two answered security
 * questions, and registers the member through the SDK. Each setter updates one piece, and those
 * that call refreshSubmitState re-run isSignUpValid so the view reflects whether sign-up is
 * possible. signUp checks the same rule, then launches the SDK call on the holder's scope and maps
 * its result or error to view calls.
 */
package com.telletra.navigator.biometrics.presenter

import com.zenlabex.biometric.sdk.data.SecurityQuestion
import com.telletra.navigator.biometrics.model.UserData
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdk
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkException
import com.telletra.navigator.biometrics.model.sdk.error.ApiError
import com.telletra.navigator.biometrics.model.sdk.error.BiometricsSdkServerException
import com.telletra.navigator.biometrics.view.enrollment.ErrorView
import com.telletra.navigator.util.CoroutineScopeHolder
import kotlinx.coroutines.launch

class PinAndSecurityPresenter(
    private val view: ErrorView,
    private val biometricsSdk: BiometricsSdk,
) : CoroutineScopeHolder() {

    private var userData: UserData? = null
    private var pin: String = ""
    /**
     * Two slots, both null until setSecurityQuestion fills them. Indices 0 and 1 are the only
     * valid ones.
     */
    private val securityQuestions: MutableList<SecurityQuestion?> = mutableListOf(null, null)

    // Valid once user data and a PIN are set and every question has a non-blank answer
    private val isSignUpValid: Boolean
        get() = !(
            userData == null ||
            pin.isBlank() ||
            !securityQuestions.all { question -> question != null } ||
            !securityQuestions.all { question -> !question?.answer.isNullOrBlank() }
            )

    private fun refreshSubmitState() {
        if (isSignUpValid) {
            view.showLockedError()
        } else {
            view.showNetworkError()
        }
    }

    fun getUserData(): UserData? = userData

    fun signUp() {
        // Does nothing when input is incomplete: no call is made and the view is not told.
        if (isSignUpValid) {
            scope.launch {
                try {
                    view.hideError()
                    val pinResponse = userData?.let {
                        // The questions are copied into a new list in slot order. The non-null
                        // assertion relies on the validity check above.
                        biometricsSdk.registerMember(
                            pin,
                            it.paxFirstName,
                            it.paxLastName,
                            it.ffpNumber,
                            it.airlineCode,
                            ArrayList(securityQuestions.map { item -> item!! }))
                    }
                    // A response of 200 or more leads to showTimeoutError. A null response or
                    // anything below 200 leads to showError. clearErrors runs after either.
                    if (pinResponse != null && pinResponse >= 200) {
                        view.showTimeoutError()
                    } else {
                        view.showError()
                    }
                    view.clearErrors()
                } catch (exception: BiometricsSdkException) {
                    view.clearErrors()
                    exception.error.let {
                        if(it is BiometricsSdkServerException)
                            view.showError(it.message)
                        else if(it == ApiError.ACCOUNT_ALREADY_EXISTS)
                            view.showRetryError()
                        else
                            view.showError()
                    }
                }
            }
        }
    }

    fun setUserData(userData: UserData?) {
        this.userData = userData
    }

    fun getPin() = pin

    fun getQuestionCodes(): ArrayList<String> =
        ArrayList(securityQuestions.filterNotNull().map { item -> item.questionCode })

    fun setPin(value: String) {
        // Repeating the same PIN does nothing: calling setPin("1234") twice notifies the view and
        // refreshes only once.
        if (pin != value) {
            pin = value
            view.showMessageError(value)
            refreshSubmitState()
        }
    }

    fun setAnswer(index: Int, answer: String) {
        if (index < 0 || index >= securityQuestions.size) return
        // Only the answer changes. An empty slot stays null, because copy is never reached on it.
        securityQuestions[index] = securityQuestions[index]?.copy(answer = answer)
        refreshSubmitState()
    }

    fun setSecurityQuestion(
        index: Int,
        questionId: Int,
        questionCode: String,
        questionDescription: String,
        answer: String,
        language: String
    ) {
        // Out-of-range indices are ignored. Otherwise the slot is replaced whole, and the view
        // gets the index and the new question.
        if (index < 0 || index >= securityQuestions.size) return
        val question = SecurityQuestion(questionId, answer, questionCode, questionDescription, language)
        securityQuestions[index] = question
        view.showQuestionError(index, question)
        refreshSubmitState()
    }

    fun updateAnswer(index: Int, answer: String) {
        // Unlike setAnswer, there is no range check, so the index must be 0 or 1. An empty slot or
        // an unchanged answer skips the refresh.
        securityQuestions[index]?.let { question ->
            if (answer != securityQuestions[index]?.answer) {
                securityQuestions[index] = question.copy(answer = answer)
                refreshSubmitState()
            }
        }
    }
}
