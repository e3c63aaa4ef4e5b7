/*
 * Runs a four-step biometric registration: create a PIN, scan a document, take a selfie and choose
 * consents, each done in its own screen started for a result. onActivityResult marks a step as
 * completed only when the screen returns RESULT_OK and, for the scans, only when a bitmap is
 * present in the shared BitmapHolder. After every change the send button is enabled only if all
 * four step buttons are completed. The presenter sends registration outcomes back through the
 * SignUpView overrides, which show progress, alerts, or the success and failure screen.
 */
package com.telletra.navigator.biometrics.view

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegate

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.telletra.navigator.R
import com.telletra.navigator.biometrics.model.BitmapHolder
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
import com.telletra.navigator.biometrics.presenter.BiometricsProfileRegistrationPresenter
import com.telletra.navigator.biometrics.view.enrollment.SignUpView
import com.telletra.navigator.util.AnalyticsTracker
import com.telletra.navigator.util.alert
import com.telletra.navigator.util.getProgressDialog
import com.telletra.navigator.util.showSessionTimedOutAlert
import com.zenlabex.biometric.sdk.data.ConsentOption

import kotlinx.android.synthetic.main.activity_biometrics_profile_registration.*
import kotlinx.android.synthetic.main.layout_dialog_pin_created.view.*

class BiometricsProfileRegistrationActivity : BiometricsRegistrationBaseActivity(), SignUpView {

    // Created on first access, which is the checkLoginStatus call in onCreate; the presenter gets
    // this activity as its view and a new SDK instance.
    private val presenter by lazy {
        BiometricsProfileRegistrationPresenter(this, BiometricsSdkProvider.createSdk(this))
    }

    // Built once and reused: clearFields shows it and showTerms dismisses it.
    private val progressDialog by lazy {
        getProgressDialog()
    }

    // Holds the four steps that must all be completed before sending; it is lazy because the
    // synthetic view lookups work only after setContentView.
    private val stepButtons by lazy {
        arrayOf<RegistrationStepButton>(btnBiometricCreatePin,
            btnBiometricScanPassport,
            btnBiometricSelfie,
            btnBiometricVerification)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_biometrics_profile_registration)
        // The title is the number taken from the user data that the base class reads from the
        // launch intent.
        title = userData!!.ffpNumber
        presenter.checkLoginStatus()

        btnBiometricCreatePin.setOnClickListener {
            AnalyticsTracker().trackEvent("and_flowDidTapCreatePIN")
            // Once the PIN step is completed, tapping it only shows a confirmation sheet and does
            // not reopen the PIN screen.
            if (btnBiometricCreatePin.isCompleted) {
                showPinCreatedSheet()
            } else {
                // Passes the user data along; the result comes back under REQUEST_SECURITY and
                // unlocks the other steps.
                launch(this, PinAndSecurityActivity::class.java, userData!!, REQUEST_SECURITY)
            }
        }

        btnBiometricScanPassport.setOnClickListener {
            AnalyticsTracker().trackEvent("and_flowDidTapScanDocument")
            // The step counts as done only if secondBitmap is set when this screen returns OK.
            startActivityForResult(Intent(this, IdScanActivity::class.java), REQUEST_ID_SCAN)
        }

        btnBiometricSelfie.setOnClickListener {
            AnalyticsTracker().trackEvent("and_flowDidTapTakeSelfie")
            startActivityForResult(Intent(this, FaceScanActivity::class.java), REQUEST_FACE_SCAN)
        }

        btnBiometricVerification.setOnClickListener {
            AnalyticsTracker().trackEvent("and_flowDidTapConsentManagement")
            // Inside apply the presenter is the receiver, so the activity has to be passed as the
            // qualified this.
            presenter.apply {
                if (isRegistered()) {
                    ConsentManagementActivity.launch(
                        this@BiometricsProfileRegistrationActivity, isLoggedIn(), selectedAirports,
                        getRegisteredAirports(), selectedAirlines, getRegisteredAirlines(),
                        REQUEST_CONSENTS)
                } else {
                    ConsentManagementActivity.launchRegistered(
                        this@BiometricsProfileRegistrationActivity, isLoggedIn(), getRegisteredAirlines(),
                        getRegisteredAirports(), REQUEST_CONSENTS)
                }
            }
        }

        btnSendValidate.setOnClickListener {
            AnalyticsTracker().trackEvent("and_flowDidTapSendAndValidate")
            // Progress is shown through showLoading and showPassword, and the result arrives
            // through the other view callbacks.
            presenter.register()
        }
    }

    // Back asks for confirmation first; only the discard button finishes, and cancel keeps the
    // user on the form.
    override fun onBackPressed() {
        alert(
            R.string.biometrics_register_message_discard,
            R.string.biometrics_register_message_discard_discard,
            DialogInterface.OnClickListener { _, _ ->
                finish()
            },
            R.string.cancel
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item.let {
            when (it.itemId) {
                // The toolbar up arrow goes through the same discard confirmation as Back.
                android.R.id.home -> {
                    onBackPressed()
                    return true
                }
                else -> {}
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored, so every step keeps its earlier state.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_SECURITY -> {
                    setSubmitEnabled(true)
                }
                REQUEST_ID_SCAN -> {
                    // Completion depends on the shared holder and not on the returned intent; if
                    // no bitmap is present, the button is left unchanged.
                    if (BitmapHolder.secondBitmap != null) {
                        AnalyticsTracker().trackEvent("and_flowDidTakePassport")
                        updateSendButtonState(btnBiometricScanPassport, true)
                    }
                }
                REQUEST_FACE_SCAN -> {
                    if (BitmapHolder.firstBitmap != null) {
                        AnalyticsTracker().trackEvent("and_flowDidTakeSelfie")
                        updateSendButtonState(btnBiometricSelfie, true)
                    }
                }
                REQUEST_CONSENTS -> {
                    // With no extras the consent step stays as it was; a missing list becomes
                    // empty, so the step can complete with nothing selected.
                    val extras = data?.extras
                    if (extras != null) {
                        val selectedAirports =
                            (extras.getSerializable("extraSelectedAirports") as ArrayList<ConsentOption>?)
                                ?: arrayListOf()
                        val selectedAirlines =
                            (extras.getSerializable("extraSelectedAirlines") as ArrayList<ConsentOption>?)
                                ?: arrayListOf()

                        // The presenter takes airlines first, then airports, which is the reverse
                        // of the order they are read above.
                        presenter.setSelectedOptions(selectedAirlines, selectedAirports)
                        updateSendButtonState(btnBiometricVerification, true)
                    }
                }
                REQUEST_GO_BACK_TO_PROFILE -> {
                    // A result from the screen started with this code tries registration again.
                    presenter.register()
                }
            }
        }
    }

    override fun clearFields() {
        progressDialog.show()
    }

    override fun showTerms() {
        progressDialog.dismiss()
    }

    // Only the three later steps are enabled or disabled here. Enabling also changes the PIN icon
    // and marks the PIN step completed, while disabling clears no completion flags.
    override fun setSubmitEnabled(enabled: Boolean) {
        arrayOf(
            btnBiometricScanPassport,
            btnBiometricSelfie,
            btnBiometricVerification
        ).forEach {
            it.isEnabled = enabled
        }
        if (enabled) {
            btnBiometricCreatePin.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.inc_pin, 0, 0, 0)

            updateSendButtonState(btnBiometricCreatePin, true)
        }
    }

    // Reports a face mismatch: resetting the document step turns the send button off until the
    // document is scanned again.
    override fun showSubmitting() {
        AnalyticsTracker().trackEvent("and_accountCompletionErrorFaceMismatch")
        updateSendButtonState(btnBiometricScanPassport, false)
        alert(
            R.string.biometrics_register_face_mismatch_error,
            R.string.alert_ok,
            DismissDialogListener)
    }

    // Reports a name mismatch in the same way, so the document step must be scanned again before
    // sending.
    override fun hideTerms() {
        AnalyticsTracker().trackEvent("and_accountCompletionErrorNameMismatch")
        updateSendButtonState(btnBiometricScanPassport, false)
        alert(
            R.string.biometrics_register_name_mismatch_error,
            R.string.alert_ok,
            NameMismatchDismissListener)
    }

    // Keeps the screen on while the send-and-validate dialog is shown; showPassword undoes both
    // the flag and the dialog.
    override fun showLoading() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        showSendAndValidateFragment()
    }

    override fun showPassword() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        dismissSendAndValidateFragment()
    }

    // Opens the result screen in its failure state, then shows the presenter's message as a toast
    // only when one was given.
    override fun showSignUpError(message: String?) {
        AnalyticsTracker().trackEvent("and_accountCompletionErrorDefault")
        BiometricRegistrationSuccessFailureActivity.start(this,
            false,
            REQUEST_GO_BACK_TO_PROFILE)
        message?.let {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun resetForm() {
        // The activity finishes only after the user responds to the session timeout alert.
        showSessionTimedOutAlert {
            finish()
        }
    }

    // Reports a nationality rejection; pressing OK closes the alert and ends the registration
    // screen.
    override fun showSuccess() {
        AnalyticsTracker().trackEvent(
            "and_accountCompletionErrorRejectNationality")
        alert(
            R.string.biometrics_register_reject_nationality_error,
            R.string.alert_ok,
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                finish()
            })
    }

    override fun hidePassword() {
        // Frees both shared scan bitmaps and sets them to null before the success screen, so a
        // later run finds no old images in the holder.
        BitmapHolder.firstBitmap?.recycle()
        BitmapHolder.firstBitmap = null
        BitmapHolder.secondBitmap?.recycle()
        BitmapHolder.secondBitmap = null
        finish()
        BiometricRegistrationSuccessFailureActivity.start(this,
            true,
            REQUEST_GO_BACK_TO_PROFILE)
    }

    // The send state is recomputed from all four steps on every update. For example, if three
    // steps are completed and the document step is reset, none finds an incomplete one, so the
    // button turns off.
    private fun updateSendButtonState(button: RegistrationStepButton, isCompleted: Boolean) {
        button.isCompleted = isCompleted

        btnSendValidate.isEnabled = stepButtons.none {
            !it.isCompleted
        }
    }

    private fun showSendAndValidateFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Any earlier instance with the same tag is removed in the same transaction, so at most
        // one dialog is shown.
        fragmentManager.findFragmentByTag(FRAGMENT_SEND_AND_VALIDATE)
            ?.let(fragmentTransaction::remove)
        // Not on the back stack: dismissAllowingStateLoss then removes it with
        // commitAllowingStateLoss; a back-stack pop would throw once state is saved.
        SendAndValidateDialogFragment().show(fragmentTransaction, FRAGMENT_SEND_AND_VALIDATE)
    }

    private fun dismissSendAndValidateFragment() {
        val fragmentManager = supportFragmentManager
        // If no fragment has this tag, nothing happens; an IllegalStateException from dismissing
        // is swallowed.
        fragmentManager.findFragmentByTag(FRAGMENT_SEND_AND_VALIDATE)?.let {
            try {
                (it as? SendAndValidateDialogFragment)?.dismissAllowingStateLoss()
            } catch (e: IllegalStateException) {}
        }
    }

    private fun showPinCreatedSheet() {
        // The view is inflated with no parent because the sheet becomes its container.
        val view = layoutInflater.inflate(R.layout.layout_dialog_pin_created, null)
        val sheet = BottomSheetDialog(this, R.style.BottomSheetTheme)
        sheet.setContentView(view)
        sheet.show()

        // The OK button closes only this sheet.
        view.btnOk.setOnClickListener(DismissSheetClickListener(sheet))
    }

    // Each request code picks one branch in onActivityResult, so the codes must stay distinct.
    companion object {
        private const val REQUEST_SECURITY = 1
        private const val REQUEST_FACE_SCAN = 2
        private const val REQUEST_ID_SCAN = 3
        private const val REQUEST_CONSENTS = 4
        private const val REQUEST_GO_BACK_TO_PROFILE = 5

        private const val FRAGMENT_SEND_AND_VALIDATE = "SendAndValidateFragment"

        init {
            // Runs once when the class is initialized, before any instance sets the vector inc_pin
            // icon as a compound drawable.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }
}
