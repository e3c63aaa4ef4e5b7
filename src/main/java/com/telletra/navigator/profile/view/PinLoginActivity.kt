/*
 * Screen where a member enters a six-digit PIN on the keypad from PinActivity to log in, with the
 * frequent flyer number and source code it was launched with passed to a LoginPresenter. The
 * presenter reports back through the LoginView methods. Progress show and hide toggle one lazily
 * made dialog, and errors show an alert and clear the keypad. resetLoginForm sends the user to
 * HomeActivity and asks it to load the profile. A PIN reaches login either through onPinSubmitted
 * or through a new intent carrying pinCode.
 */
package com.telletra.navigator.profile.view

import android.app.Dialog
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
import com.telletra.navigator.home.view.HomeActivity
import com.telletra.navigator.profile.view.security.LoginView
import com.telletra.navigator.profile.presenter.LoginPresenter
import com.telletra.navigator.util.alert
import com.telletra.navigator.util.getProgressDialog

class PinLoginActivity : PinActivity(), LoginView {

    companion object {

        /**
         * Stores the member number and source code under the same extra keys that the lazy fields
         * below read.
         */
        fun launch(context: Context, ffp: String, sourceCode: String) {
            val intent = Intent(context, PinLoginActivity::class.java)
            intent.putExtra(ARG_FFP_NUMBER, ffp)
            intent.putExtra(ARG_SOURCE_CODE, sourceCode)
            context.startActivity(intent)
        }

        private const val ARG_FFP_NUMBER = "ffpNumber"
        private const val ARG_SOURCE_CODE = "sourceCode"
    }

    /**
     * Built on the first login call, with this activity as the view and an SDK created for this
     * context.
     */
    private val presenter: LoginPresenter by lazy {
        LoginPresenter(
            this,
            BiometricsSdkProvider.createSdk(this)
        )
    }

    /**
     * Missing extras become empty strings, so login receives an empty number rather than null.
     */
    private val ffpNumber: String by lazy {
        intent.getStringExtra(ARG_FFP_NUMBER).orEmpty()
    }

    private val sourceCode: String by lazy {
        intent.getStringExtra(ARG_SOURCE_CODE).orEmpty()
    }

    private val dialog: Dialog by lazy {
        getProgressDialog()
    }

    /**
     * Shows the forgot-PIN alert. Continue opens ForgetPinCodeActivity with the same number and
     * source code, and cancel only dismisses the alert.
     */
    override fun onLoginSuccess() {
        alert(
            R.string.biometric_forget_pin_title,
            R.string.biometric_forget_pin_message,
            R.string.biometric_forget_pin_continue,
            DialogInterface.OnClickListener { dialog, _ ->
                val intent = Intent(this, ForgetPinCodeActivity::class.java)
                intent.putExtra(ARG_FFP_NUMBER, ffpNumber)
                intent.putExtra(ARG_SOURCE_CODE, sourceCode)
                startActivity(intent)
                dialog.dismiss()
            },
            R.string.biometric_forget_pin_cancel,
            DismissClickListener.dismissListener
        )
    }

    override fun showLoginError(message: String?) {
        // Falls back to a generic error text when the presenter gives no message, then empties the
        // keypad so the member can retry.
        val msg = message ?: getString(R.string.profile_login_biometrics_error)
        alert(msg, getString(R.string.alert_ok))
        findViewById<KeypadView>(ViewIds.pinView).setPinCode("")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<KeypadView>(ViewIds.pinView).inputText = getString(R.string.profile_login_pin_code_text)
        findViewById<KeypadView>(ViewIds.pinView).pinSize = 6
        supportActionBar?.apply {
            title = getString(R.string.profile_login_pin_code_text)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_forgot_pincode, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The literal keys here match ARG_FFP_NUMBER and ARG_SOURCE_CODE, plus pinCode; missing values
     * become empty strings before login.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        val ffpNumber = intent?.getStringExtra("ffpNumber").orEmpty()
        val sourceCode = intent?.getStringExtra("sourceCode").orEmpty()
        val pinCode = intent?.getStringExtra("pinCode").orEmpty()

        presenter.login(ffpNumber, sourceCode, pinCode)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The forgot-PIN item opens the same alert as onLoginSuccess, and the home arrow acts
            // like back.
            R.id.action_forgot_pin -> onLoginSuccess()
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPinSubmitted(pin: String) {
        presenter.login(ffpNumber, sourceCode, pin)
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP lets a HomeActivity already on top receive this intent instead of
     * starting a new copy.
     */
    override fun resetLoginForm() {
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("extraLoadProfile", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    override fun showLoginProgress() {
        dialog.show()
    }

    override fun hideLoginProgress() {
        dialog.dismiss()
    }

}
