/*
 * Runs the PIN entry screens for changing a PIN or, in the forgot flow, setting a new one with a
 * verification key. The activity only renders prompts, toasts and alerts. Each submitted PIN goes
 * to ChangePinPresenter, whose newPin and currentPin values decide which step the submission
 * belongs to, and the presenter calls back through PinChangeView. Intent extras select the flow
 * and carry the member number, airline code and verification key. After the final dialog the
 * screen closes, and in the forgot flow PinLoginActivity opens with the new PIN.
 */
package com.telletra.navigator.profile.view

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
import com.telletra.navigator.biometrics.view.KeypadView
import com.telletra.navigator.biometrics.view.PinActivity
import com.telletra.navigator.profile.presenter.ChangePinPresenter
import com.telletra.navigator.profile.view.security.PinChangeView
import com.telletra.navigator.util.alert
import com.telletra.navigator.util.showSessionTimedOutAlert
import com.telletra.navigator.util.showToast

class ChangePinActivity : PinActivity(), PinChangeView {
    companion object {
        private const val EXTRA_FORGOT = "extraForgot"
        private const val EXTRA_FFP = "extraFfp"
        private const val EXTRA_VERIFICATION_KEY = "extraVerificationKey"
        private const val EXTRA_AIRLINE_CODE = "extraAirlineCode"

        /**
         * Show Change PIN screen with forgot flow enabled.
         */
        fun openForgotFlow(context: Context, ffp: String, airlineCode: String, verificationKey: String) {
            // These extras are read back by the lazy properties below. The forgot flag makes
            // onCreate start at the new-PIN prompt and hide the action bar.
            val changePin = Intent(context, ChangePinActivity::class.java).apply {
                putExtra(EXTRA_FORGOT, true)
                putExtra(EXTRA_FFP, ffp)
                putExtra(EXTRA_AIRLINE_CODE, airlineCode)
                putExtra(EXTRA_VERIFICATION_KEY, verificationKey)
            }
            context.startActivity(changePin)
        }

        /**
         * Uses plain string keys, the same ones showForgetPinDialog sends, rather than the EXTRA_
         * constants. FLAG_ACTIVITY_SINGLE_TOP reuses a PinLoginActivity already at the top of the
         * task instead of stacking another.
         */
        fun openPinLogin(context: Context, ffp: String, airlineCode: String, pin: String) {
            Intent(context, PinLoginActivity::class.java).apply {
                putExtra("ffpNumber", ffp)
                putExtra("sourceCode", airlineCode)
                putExtra("pinCode", pin)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(this)
            }
        }
    }

    /**
     * Looked up on every access rather than cached.
     */
    private val pinView: KeypadView
        get() = findViewById(ViewIds.pinView)

    /**
     * Created on first use, with an SDK bound to this activity.
     */
    private val pinController:ChangePinPresenter by lazy {
        ChangePinPresenter(this, BiometricsSdkProvider.createSdk(this))
    }

    /**
     * A missing extra becomes an empty string (or false for forgotPin below), for example when the
     * screen is opened without openForgotFlow.
     */
    private val ffpNumber: String by lazy {
        intent?.getStringExtra(EXTRA_FFP) ?: ""
    }
    private val verificationKey: String by lazy {
        intent?.getStringExtra(EXTRA_VERIFICATION_KEY) ?: ""
    }

    private val airlineCode: String by lazy {
        intent?.getStringExtra(EXTRA_AIRLINE_CODE) ?: ""
    }

    private val forgotPin: Boolean by lazy {
        intent?.getBooleanExtra(EXTRA_FORGOT, false) ?: false
    }

    /**
     * Prompts for a new PIN.
     */
    override fun showPinChangeForm() {
        pinView.inputText = getString(R.string.profile_change_pin_request_new_pin)
        pinView.setPinCode("")
    }

    /**
     * Prompts to confirm the new PIN.
     */
    override fun showPinChangeDialog() {
        pinView.inputText = getString(R.string.profile_change_pin_request_confirm_new_pin)
        pinView.setPinCode("")
    }

    override fun dismissPinDialog() {
        // On session timeout the screen closes once the alert's callback runs.
        showSessionTimedOutAlert {
            finish()
        }
    }

    /**
     * Final dialog and exit PIN changing flow.
     */
    override fun showPinChangeMessage(pin: String) {
        // Order of steps: the dialog is dismissed and this screen finished first. Then, only in
        // the forgot flow, PIN login opens and is handed the just-set PIN.
        fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            finish()
            if (forgotPin) {
                openPinLogin(this, ffpNumber, airlineCode, pin)
            }
        }

        alert(
            R.string.biometric_successful_change_title,
            R.string.biometric_successful_change_message,
            R.string.alert_ok,
            ::onClick,
                )
    }

    override fun showPinChangeSuccess() {
        pinView.inputText = getString(R.string.profile_change_pin_request_pin)
        pinView.setPinCode("")
    }

    override fun showPinChangeFailure(reason: String?) {
        showToast(this, reason ?: getString(R.string.profile_change_pin_error_changing_pin))
    }

    override fun hideLoading() {
        showToast(this, getString(R.string.profile_change_pin_error_pin_not_match))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // PIN length on this screen is fixed at six.
        pinView.pinSize = 6

        // The forgot flow starts straight at the new-PIN prompt with no action bar. The normal
        // flow shows its title and starts with the prompt set by showPinChangeSuccess.
        if (forgotPin) {
            showPinChangeForm()
            supportActionBar?.hide()
        } else {
            supportActionBar?.setTitle(R.string.profile_change_pin_title)
            showPinChangeSuccess()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_forgot_pincode, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_forgot_pin -> showForgetPinDialog()
            // android.R.id.home is triggered by home button or back arrow.
            android.R.id.home -> onBackPressed()
        }
        // Handled items still fall through to super, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    private fun showForgetPinDialog() {
        alert(
            R.string.biometric_forget_pin_title,
            R.string.biometric_forget_pin_message,
            R.string.biometric_forget_pin_continue,
            {dialog, _ ->
                val verifyCodeActivity = Intent(
                    this,
                    ForgetPinCodeActivity::class.java
                ).apply {
                    // Same keys as openPinLogin, so the forgot-PIN screen receives this flow's
                    // member number and airline code.
                    putExtra("ffpNumber", ffpNumber)
                    putExtra("sourceCode", airlineCode)
                }
                startActivity(verifyCodeActivity)
                dialog.dismiss()
            },
            R.string.biometric_forget_pin_cancel,
            { dialog, _ -> dialog.dismiss() })
    }

    /**
     * The step is chosen from the presenter's state. With no newPin yet, the PIN goes to enterPin.
     * Once newPin is set but currentPin is empty, it goes to savePin. When both are set, it is
     * confirmed and then reset with the verification key in the forgot flow, or changed otherwise.
     */
    override fun onPinSubmitted(pin: String) {
        if (pinController.newPin.isEmpty()) {
            pinController.enterPin(pin, forgotPin)
        } else if (pinController.currentPin.isEmpty())  {
            pinController.savePin(pin)
        } else {
            pinController.confirmPin(pin)

            // The reset or change runs right after confirmPin returns, within the same submission.
            if (forgotPin) {
                pinController.resetPin(ffpNumber, airlineCode, verificationKey)
            } else {
                pinController.changePin()
            }
        }
    }
}
