/*
 * Runs the forgot-PIN screen. It loads up to three security questions for the member and collects
 * the typed answers. When verification succeeds, it hands a hash key on to the PIN change flow.
 * The activity builds a ForgetPinPresenter with itself as the VerifyView, and the overridden
 * callbacks show progress, questions and verify-button state. Answers go from each question's
 * field through AnswerListener to presenter.setAnswer, keyed by the field's slot. The verify
 * button then asks the presenter to check them, using the same member number and source code that
 * loaded the questions.
 */
package com.telletra.navigator.profile.view

import android.app.Dialog
import android.os.Bundle
import android.text.SpannedString
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.zenlabex.biometric.sdk.data.SecurityQuestion
import com.zenlabex.biometric.sdk.data.VerifyCredentialsResponse
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
import com.telletra.navigator.profile.presenter.ForgetPinPresenter
import com.telletra.navigator.profile.view.security.VerifyView
import com.telletra.navigator.settings.view.WebViewActivity
import com.telletra.navigator.util.AnalyticsTracker
import com.telletra.navigator.util.getProgressDialog
import com.telletra.navigator.util.setLinkedText
import com.telletra.navigator.util.showToast
import com.telletra.navigator.util.textWatcher
import java.net.URL

class ForgetPinCodeActivity : AppCompatActivity(), VerifyView {
    /**
     * Built on first access, which is the load in onCreate. Every callback and listener below
     * shares this one instance.
     */
    private val presenter: ForgetPinPresenter by lazy {
        ForgetPinPresenter(this, BiometricsSdkProvider.createSdk(this))
    }

    private val ffpNumber: String by lazy {
        // A missing extra becomes an empty string rather than null, and that value is still passed
        // to the presenter and to the PIN change flow.
        intent.getStringExtra("ffpNumber") ?: ""
    }

    private val sourceCode: String by lazy {
        intent.getStringExtra("sourceCode") ?: ""
    }

    private val progressDialog: Dialog by lazy {
        getProgressDialog()
    }

    /**
     * There are exactly three slots, in layout order. An entry is null when its id isn't found, so
     * every use goes through a safe call. The array index is also the answer index.
     */
    private val securityQuestionViews: Array<View?> by lazy {
        arrayOf<View?>(findViewById<View>(ViewIds.securityQuestionOne),
                findViewById<View>(ViewIds.securityQuestionTwo),
                findViewById<View>(ViewIds.securityQuestionThree))
    }

    override fun showLoading() {
        progressDialog.show()
    }

    override fun hideLoading() {
        progressDialog.dismiss()
    }

    override fun showErrorLoading(message: String?) {
        val toastMessage = message?: getString(R.string.biometric_default_error)
        showToast(this, toastMessage)
    }

    override fun showSecurityQuestions(questions: List<SecurityQuestion>) {
        // Shows one slot per question and hides the rest. With two questions, slots 0 and 1 get
        // their text and become visible, and slot 2 is gone. A fourth question gets no slot but is
        // still handed to the presenter below.
        securityQuestionViews.forEachIndexed { index, view ->
            if (index < questions.size) {
                view?.findViewById<TextView>(ViewIds.textViewSecurityQuestion)
                        ?.text = questions[index].questionDescription
                view?.visibility = View.VISIBLE
            } else {
                view?.visibility = View.GONE
            }
        }
        presenter.setSecurityQuestions(questions)
    }

    /**
     * This only disables the verify button; showVerifyRetry is what enables it again.
     */
    override fun showVerifyForm() {
        findViewById<Button>(ViewIds.btnVerifyUser).isEnabled = false
    }

    override fun showVerifySuccess(respone: VerifyCredentialsResponse) {
        // Both flags must be true to continue. The hash key from this response goes to the PIN
        // change screen, and finish closes this screen.
        if (respone.success && respone.valid) {
            ChangePinActivity.openForgotFlow(this, ffpNumber, sourceCode, respone.hashKey)
            finish()
        } else {
            showToast(this, getString(R.string.biometric_forgot_pin_check_security_questions))
        }
    }

    override fun showVerifyRetry() {
        findViewById<Button>(ViewIds.btnVerifyUser).isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pin_code)

        supportActionBar?.let { actionBar ->
            actionBar.setTitle(getString(R.string.biometric_forget_pin))
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        // Loading starts before the verify button and answer fields get their listeners.
        presenter.loadSecurityQuestions(ffpNumber, sourceCode)

        findViewById<Button>(ViewIds.btnVerifyUser)
                .setOnClickListener {
            presenter.verifyUser(ffpNumber, sourceCode)
        }

        // Each listener carries its slot index, so typing in the second field sets answer 1 at the
        // presenter.
        securityQuestionViews.forEachIndexed { index, view ->
            view?.findViewById<TextInputEditText>(ViewIds.editTextInputAnswer)
                    ?.addTextChangedListener(textWatcher(AnswerListener(index, this)))
        }

        val textView = findViewById<TextView>(ViewIds.bioMetricForgetSecurityDescText)
        // The lambda given to setLinkedText opens the help-desk FAQ page in WebViewActivity.
        textView.setLinkedText(
                getText(R.string.biometric_forget_security_description) as SpannedString) {
            startActivity(WebViewActivity.IntentFactory.createUrlIntent(this,
                    getString(R.string.biometric_star_help_desk),
                    URL(getString(R.string.url_faq))))
        }

        // This event is logged each time onCreate runs, so a recreated activity logs it again.
        AnalyticsTracker().trackEvent("and_flowDidTapForgotPIN")
    }

    // Passes the answer typed for the question at [index] on to the presenter.
    private class AnswerListener(private val index: Int, private val activity: ForgetPinCodeActivity) : (String) -> Unit {
        override fun invoke(p1: String) {
            onAnswerChanged(p1)
        }

        private fun onAnswerChanged(answer: String) {
            activity.presenter.setAnswer(index, answer)
        }
    }
}
