/*
 * Collects a PIN and answers to two security questions, forwarding each change to
 * PinAndSecurityPresenter and starting sign-up from the save button. The PIN and the question
 * choices come back from other activities through onActivityResult, while typed answers reach the
 * presenter through text watchers. The presenter drives the screen through the ErrorView methods:
 * hideError shows the progress dialog and clearErrors dismisses it, showTimeoutError ends the
 * screen with RESULT_OK, and showNetworkError and showLockedError disable and enable the save
 * button.
 */
package com.telletra.navigator.biometrics.view

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText
import com.zenlabex.biometric.sdk.data.SecurityQuestion
import com.telletra.navigator.R
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
import com.telletra.navigator.biometrics.presenter.PinAndSecurityPresenter
import com.telletra.navigator.biometrics.view.enrollment.ErrorView
import com.telletra.navigator.profile.view.MoreAboutActivity
import com.telletra.navigator.util.alert
import com.telletra.navigator.util.getProgressDialog
import com.telletra.navigator.util.textWatcher
import com.telletra.navigator.util.showToast
import com.telletra.navigator.util.AnalyticsTracker

class PinAndSecurityActivity : BiometricsRegistrationBaseActivity(), ErrorView {
    /**
     * Built on first use, so a clearErrors call before any hideError creates the dialog only to
     * dismiss it.
     */
    private val progressDialog: Dialog by lazy {
        getProgressDialog()
    }

    /**
     * Created on first access, which is the setUserData call in onCreate.
     */
    private val presenter by lazy {
        PinAndSecurityPresenter(
            this,
            BiometricsSdkProvider.createSdk(this)
        )
    }

    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    override fun clearErrors() {
        progressDialog.dismiss()
    }

    override fun showRetryError() {
        alert(
            R.string.biometrics_create_account_archive_delay,
            R.string.alert_ok,
            DismissListener
        )
    }

    override fun showError(message: String?) {
        showToast(
            this,
            message ?: getString(R.string.biometric_create_pin_security_question_message_error)
        )
    }

    /**
     * Shows the success message and closes the screen, returning RESULT_OK to the caller.
     */
    override fun showTimeoutError() {
        showToast(
            this,
            getString(R.string.biometric_create_pin_security_question_message_success)
        )
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showNetworkError() {
        findViewById<Button>(R.id.btnSaveContinue).isEnabled = false
    }

    override fun showLockedError() {
        findViewById<Button>(R.id.btnSaveContinue).isEnabled = true
    }

    /**
     * Writing the PIN here also fires the watcher added in onCreate, so presenter.setPin receives
     * the same value again.
     */
    override fun showMessageError(pinCode: String) {
        findViewById<TextView>(R.id.textViewPin).text = pinCode
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for both the PIN and the question pickers.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PIN_REQUEST_CODE) {
                data?.getStringExtra(PIN_EXTRA)
                    ?.apply { presenter.setPin(this) }
            } else {
                // getIntExtra defaults to -1, and all three values are null when data is null;
                // either case returns without changing anything.
                val questionIndex = data?.getIntExtra("extra_question_index", -1)
                val questionCode = data?.getStringExtra("extra_question_code")
                val questionDescription =
                    data?.getStringExtra("extra_question_description")
                if (questionCode == null || questionDescription == null || questionIndex == null || questionIndex == -1) {
                    return
                }
                // A new question invalidates the old answer, so that slot is emptied and focused;
                // setText("") also runs its watcher, sending an empty answer for that slot to the
                // presenter.
                if (requestCode == QUESTION_1_CODE) {
                    val viewOne = findViewById<View>(R.id.securityQuestionOne)
                    val editTextAnswerOne = viewOne.findViewById<TextInputEditText>(R.id.editTextInputAnswer)
                    editTextAnswerOne.setText("")
                    editTextAnswerOne.requestFocus()
                } else if (requestCode == QUESTION_2_CODE) {
                    val viewTwo = findViewById<View>(R.id.securityQuestionTwo)
                    val editTextAnswerTwo = viewTwo.findViewById<TextInputEditText>(R.id.editTextInputAnswer)
                    editTextAnswerTwo.setText("")
                    editTextAnswerTwo.requestFocus()
                }

                // The request code doubles as the answer slot (0 or 1), the answer starts empty,
                // and the question is tagged with the language of the first configured locale,
                // such as "en".
                presenter.setSecurityQuestion(
                    requestCode,
                    questionIndex,
                    questionCode,
                    questionDescription,
                    "",
                    resources.configuration.locales.get(0).language
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin_and_security)

        // Passes the user data from the base activity before any listener can send the presenter a
        // PIN or answers.
        presenter.setUserData(userData)

        supportActionBar?.apply {
            title = getString(R.string.biometric_create_pin_toolbar_title)
            setDisplayHomeAsUpEnabled(true)
        }

        findViewById<TextView>(R.id.textViewPin).addTextChangedListener(textWatcher {
            presenter.setPin(it)
        })

        findViewById<View>(R.id.securityQuestionOne).findViewById<TextInputEditText>(R.id.editTextInputAnswer)
            .addTextChangedListener(textWatcher {
                presenter.setAnswer(0, it)
            })

        findViewById<View>(R.id.securityQuestionTwo).findViewById<TextInputEditText>(R.id.editTextInputAnswer)
            .addTextChangedListener(textWatcher {
                presenter.setAnswer(1, it)
            })

        // The PIN field opens BiometricsDefinePinActivity, and the PIN comes back under PIN_EXTRA
        // in onActivityResult.
        findViewById<TextView>(R.id.textViewPin).setOnClickListener {
            startActivityForResult(
                Intent(this, BiometricsDefinePinActivity::class.java),
                PIN_REQUEST_CODE
            )
        }
        findViewById<View>(R.id.securityQuestionOne).setOnClickListener {
            openSecurityQuestions(QUESTION_1_CODE)
        }
        findViewById<View>(R.id.securityQuestionTwo).setOnClickListener {
            openSecurityQuestions(QUESTION_2_CODE)
        }

        // The current text of both answers is pushed again through updateAnswer before signUp, so
        // sign-up uses what is on screen at the moment of the tap.
        findViewById<Button>(R.id.btnSaveContinue).setOnClickListener {
            AnalyticsTracker().trackEvent("and_flowDidTapSavePIN")
            presenter.updateAnswer(
                0,
                findViewById<View>(R.id.securityQuestionOne).findViewById<TextInputEditText>(R.id.editTextInputAnswer)
                    .text.toString()
            )

            presenter.updateAnswer(
                1,
                findViewById<View>(R.id.securityQuestionTwo).findViewById<TextInputEditText>(R.id.editTextInputAnswer)
                    .text.toString()
            )

            presenter.signUp()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_biometrics_registration_info, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The info item opens MoreAboutActivity with info set to "create"; the event still goes on
        // to the superclass.
        if (item.itemId == R.id.action_info) {
            startActivity(Intent(this, MoreAboutActivity::class.java).apply {
                putExtra("info", "create")
            })
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Puts the question's description into the question label of the slot named by requestCode;
     * other codes are ignored.
     */
    override fun showQuestionError(requestCode: Int, question: SecurityQuestion) {
        if (requestCode == QUESTION_1_CODE) {
            findViewById<View>(R.id.securityQuestionOne).findViewById<TextView>(R.id.textViewSecurityQuestion)
                .text =
                question.questionDescription
        } else if (requestCode == QUESTION_2_CODE) {
            findViewById<View>(R.id.securityQuestionTwo).findViewById<TextView>(R.id.textViewSecurityQuestion)
                .text =
                question.questionDescription
        }
    }

    /**
     * Hands the picker the presenter's question codes, and its result comes back to
     * onActivityResult under requestCode.
     */
    private fun openSecurityQuestions(requestCode: Int) {
        BiometricsSecurityQuestionsListActivity.start(
            this,
            presenter.getQuestionCodes(),
            requestCode
        )
    }

    override fun hideError() {
        progressDialog.show()
    }

    companion object {

        /**
         * The question codes equal the answer slots used by setAnswer and updateAnswer (0 and 1).
         * PIN_REQUEST_CODE must differ from both, because onActivityResult tells the results apart
         * by value.
         */
        const val QUESTION_1_CODE = 0
        const val QUESTION_2_CODE = 1
        const val PIN_REQUEST_CODE = 4
        /**
         * Key under which onActivityResult reads the PIN string from a PIN_REQUEST_CODE result.
         */
        const val PIN_EXTRA = "pinCode"
    }
}
