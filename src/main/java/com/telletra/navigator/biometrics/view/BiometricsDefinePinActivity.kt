/*
 * Defines a six-digit PIN in two steps: the first submission is stored in PinEntryState and the
 * second is verified against it. The presenter answers through SignInView callbacks. These reset
 * the keypad with a set or confirm message, toast a mismatch, or return the stored PIN under the
 * "pinCode" extra with RESULT_OK and finish.
 */
package com.telletra.navigator.biometrics.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.telletra.navigator.R
import com.telletra.navigator.biometrics.presenter.PinEntryState
import com.telletra.navigator.biometrics.view.enrollment.SignInView
import com.telletra.navigator.util.showToast

class BiometricsDefinePinActivity : PinActivity(), SignInView {

    private val presenter: PinEntryState by lazy { PinEntryState(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<KeypadView>(R.id.pinView).pinSize = 6
        // Starting from an empty PIN ensures the first submission is treated as the new PIN, not
        // as a confirmation.
        presenter.clear()
    }

    override fun onPinSubmitted(pin: String) {
        // An empty stored PIN marks the first entry; any later submission is a confirmation
        // attempt.
        if (presenter.getPin().isEmpty()) {
            presenter.setPin(pin)
        } else {
            presenter.verifyPin(pin)
        }
    }

    override fun showFaceScan() {
        findViewById<KeypadView>(R.id.pinView).inputText = getString(R.string.biometric_pin_code_set_message)
        // The entered digits are cleared so that the confirmation starts empty.
        findViewById<KeypadView>(R.id.pinView).setPinCode("")
    }

    override fun showFingerprint() {
        showToast(this, getString(R.string.biometric_pin_code_confirm_error_message))
    }

    override fun showPrompt() {
        Intent().apply {
            // The caller reads the PIN from this extra key.
            putExtra("pinCode", presenter.getPin())
        }.also {
            setResult(Activity.RESULT_OK, it)
        }
        this.finish()
    }

    override fun hidePrompt() {
        findViewById<KeypadView>(R.id.pinView).inputText = getString(R.string.biometric_pin_code_confirm_message)
        findViewById<KeypadView>(R.id.pinView).setPinCode("")
    }

}
