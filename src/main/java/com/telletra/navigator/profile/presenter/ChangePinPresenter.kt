/*
 * Drives the PIN change and PIN reset screens. The view reports entries through enterPin, savePin
 * and confirmPin, which fill three PIN fields. changePin or resetPin then sends those fields
 * through the biometrics SDK on the holder's coroutine scope, and every outcome is reported by
 * calling back into the view. Both send methods do nothing until the fields they check are
 * non-blank, so the entry calls must come first.
 */
package com.telletra.navigator.profile.presenter

import com.telletra.navigator.biometrics.model.sdk.BiometricsSdk
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkException
import com.telletra.navigator.biometrics.model.sdk.BiometricsSessionTimedOutException
import com.telletra.navigator.biometrics.model.sdk.error.BiometricsSdkServerException
import com.telletra.navigator.profile.view.security.PinChangeView
import com.telletra.navigator.util.CoroutineScopeHolder

import kotlinx.coroutines.launch

class ChangePinPresenter(
    private val view: PinChangeView,
    private val biometricsSdk: BiometricsSdk
) : CoroutineScopeHolder() {

    /**
     * First PIN entry; changePin sends it as the old value.
     */
    var newPin: String = ""
        private set

    /**
     * Set by savePin, or by enterPin in change mode, where it starts equal to newPin; both send
     * methods use it as the PIN to apply.
     */
    var currentPin: String = ""
        private set

    /**
     * Non-blank only after confirmPin matched currentPin, and both send methods require it.
     */
    private var confirmPin: String = ""


    fun enterPin(
        newPin: String,
        changePin: Boolean
    ) {
        this.newPin = newPin
        // In change mode the two fields start equal until savePin replaces currentPin.
        if (changePin) {
            currentPin = newPin
            view.showPinChangeDialog()
        } else {
            view.showPinChangeForm()
        }
    }

    fun confirmPin(confirmPin: String) {
        // A mismatch clears the confirmation, which keeps changePin and resetPin blocked, and
        // reopens the dialog for another try.
        if (currentPin != confirmPin) {
            this.confirmPin = ""
            view.hideLoading()
            view.showPinChangeDialog()
        } else {
            this.confirmPin = confirmPin
        }
    }

    fun savePin(currentPin: String) {
        this.currentPin = currentPin
        view.showPinChangeDialog()
    }

    fun changePin() {
        // If any field is blank, the call does nothing and gives the view no feedback.
        if (newPin.isNotBlank() && currentPin.isNotBlank() && confirmPin.isNotBlank()) {
            scope.launch {
                try {
                    // newPin holds the first entry (the PIN in use) and currentPin the new one.
                    val responseCode = biometricsSdk.enrollFingerprint(fingerprint = currentPin, oldFingerprint = newPin)
                    // A code of 200 or more shows the message with currentPin; 199 or less clears
                    // all three fields, so the flow must start over.
                    if (responseCode >= 200) {
                        view.showPinChangeMessage(currentPin)
                    } else {
                        newPin = ""
                        currentPin = ""
                        confirmPin = ""
                        view.showPinChangeFailure()
                        view.showPinChangeSuccess()
                    }

                } catch (ex: BiometricsSdkException) {
                    // SDK errors also clear every field; a server error passes its own message to
                    // the view.
                    newPin = ""
                    currentPin = ""
                    confirmPin = ""
                    if (ex.error is BiometricsSdkServerException) {
                        view.showPinChangeFailure(ex.error.message)
                    } else {
                        view.showPinChangeFailure()
                    }
                    view.showPinChangeSuccess()
                } catch (ex: BiometricsSessionTimedOutException) {
                    // A timeout only dismisses the dialog and keeps the entries, so changePin can
                    // run again without re-entry.
                    view.dismissPinDialog()
                }
            }
        }
    }

    fun resetPin(ffp: String, airlineCode: String, verificationKey: String) {
        // Unlike changePin, this does not need newPin, and it keeps the fields on any outcome.
        if (currentPin.isNotBlank() && confirmPin.isNotBlank()) {
            scope.launch {
                try {
                    val responseCode = biometricsSdk.updateMemberProfile(
                        ffp = ffp,
                        airlineCode = airlineCode,
                        pin = currentPin,
                        verificationKey = verificationKey
                    )
                    if (responseCode >= 200) {
                        view.showPinChangeMessage(currentPin)
                    } else {
                        view.showPinChangeFailure()
                    }

                } catch (ex: BiometricsSdkException) {
                    if (ex.error is BiometricsSdkServerException) {
                        view.showPinChangeFailure(ex.error.message)
                    } else {
                        view.showPinChangeFailure()
                    }
                }
            }
        }
    }
}
