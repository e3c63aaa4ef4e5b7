/*
 * Holds one PIN for a SignInView. setPin stores it, and verifyPin checks a candidate against it.
 */
package com.telletra.navigator.biometrics.presenter

import com.telletra.navigator.biometrics.view.enrollment.SignInView

class PinEntryState(private val view: SignInView) {

    private var pin = ""

    fun getPin() = pin

    fun clear() {
        pin = ""
        view.showFaceScan()
    }

    fun verifyPin(pin: String) {
        when(pin) {
            this.pin -> view.showPrompt()
            else -> {
                // On a mismatch the PIN is reset, showFingerprint runs, and then clear() also
                // calls showFaceScan.
                this.pin = ""
                view.showFingerprint()
                clear()
            }
        }
    }

    fun setPin(pin: String) {
        this.pin = pin
        view.hidePrompt()
    }
}
