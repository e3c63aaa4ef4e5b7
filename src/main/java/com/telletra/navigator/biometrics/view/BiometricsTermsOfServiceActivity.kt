/*
 * Shows terms-of-use HTML loaded through a presenter and reports back to the caller whether the
 * user accepted them. onCreate requests the terms in the device's primary locale language, keeps
 * Accept disabled and wires up both buttons. The presenter calls back through the PasswordView
 * methods to show or dismiss a progress dialog, toast a load error, deliver the terms text, and
 * report the accept outcome. Accept is enabled only once the web view cannot scroll further down,
 * either right after the page loads or on a later scroll. Disagree asks for confirmation before
 * finishing with a false result.
 */
package com.telletra.navigator.biometrics.view

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.Toast
import com.telletra.navigator.R
import com.telletra.navigator.biometrics.model.UserData
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
import com.telletra.navigator.biometrics.presenter.TermsOfUsePresenter
import com.telletra.navigator.biometrics.view.enrollment.PasswordView
import com.telletra.navigator.settings.view.WebViewActivity
import com.telletra.navigator.util.TermsHtmlFormatter
import com.telletra.navigator.util.alert
import com.telletra.navigator.util.getProgressDialog
import org.parceler.Parcels
import java.net.URL

/**
 * Shows the biometric terms of service and returns to the caller whether the user accepted them.
 */

class BiometricsTermsOfServiceActivity : BiometricsRegistrationBaseActivity(), PasswordView {

    /**
     * Lazy, so the presenter and its SDK object are created on first use, which is the
     * loadTermsOfUse call in onCreate.
     */
    private val presenterLazy = lazy {
        TermsOfUsePresenter(this, BiometricsSdkProvider.createSdk(this))
    }
    private val dialogLazy = lazy {
        getProgressDialog()
    }

    private val presenter: TermsOfUsePresenter by presenterLazy
    private val dialog: Dialog by dialogLazy

    companion object {
        /**
         * updateTerms is read back in onCreate and passed as the second argument of
         * setLoadingVisible. A newly constructed UserData is also attached under the
         * branch.io_userData key.
         */
        fun start(activity: Activity, requestCode: Int, updateTerms: Boolean) {
            activity.startActivityForResult(Intent(activity, com.telletra.navigator.biometrics.view.BiometricsTermsOfServiceActivity::class.java).apply {
                putExtra("extraUpdateTerms", updateTerms)
                putExtra("branch.io_userData", Parcels.wrap(UserData()))
            }, requestCode)
        }
    }

    /**
     * Always sets RESULT_OK, so the caller can tell accept from decline only by the
     * extraAcceptTerms boolean.
     */
    private fun finishWithResult(accepted : Boolean) {
        val data = Intent()
        data.putExtra("extraAcceptTerms", accepted)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun setupActionBar() {
        supportActionBar?.apply {
            val toolbarTitle = getString(R.string.biometric_terms_and_conditions)
            title = toolbarTitle
            setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Called by the presenter after the accept request. It reports acceptance to the caller in
     * every case, and only when agreedToTerms is true does it also launch
     * BiometricsProfileRegistrationActivity. userData must be non-null at that point, or the !!
     * throws a NullPointerException.
     */
    override fun setPasswordVisible(agreedToTerms: Boolean) {
        finishWithResult(true)
        if (agreedToTerms) {
            launch(activity = this,
                clazz = BiometricsProfileRegistrationActivity::class.java,
                userData = userData!!)
        }
    }

    /**
     * Dismisses the progress dialog that hidePasswordRules shows.
     */
    override fun clearPassword() {
        dialog.dismiss()
    }

    override fun hidePasswordRules() {
        dialog.show()
    }

    /**
     * Receives the terms text, wraps it in HTML with TermsHtmlFormatter and loads it with no base
     * URL. It also adds a scroll listener that enables Accept once the view reaches the bottom.
     * The isEnabled check skips redundant writes on later scrolls.
     */
    override fun showPasswordError(termsOfUse: String) {

        findViewById<WebView>(R.id.txtContent).setOnScrollChangeListener { view, _, _, _, _ ->
            if (!view.canScrollVertically(1) && !findViewById<Button>(R.id.btnAccept).isEnabled) {
                findViewById<Button>(R.id.btnAccept).isEnabled = true
            }
        }
        findViewById<WebView>(R.id.txtContent).loadDataWithBaseURL(null, TermsHtmlFormatter().wrap(termsOfUse), "text/html", "utf-8", null)

    }

    /**
     * Toasts the terms load-failure message.
     */
    override fun showPasswordRules() {
        Toast.makeText(this, R.string.biometric_onboarding_tos_error_load, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_biometrics_terms_of_service)
        setupActionBar()

        // Only the primary locale's language code is used, for example en for en-US, both to load
        // the terms and later with the accept request.
        val language = resources.configuration.locales[0].language

        // Holds the extraUpdateTerms flag and defaults to false when the intent or the extra is
        // absent.
        val listOfQuestTxt = intent?.getBooleanExtra("extraUpdateTerms", false) ?: false

        presenter.loadTermsOfUse(language)

        // Starts disabled so the user cannot accept before the terms have loaded and been scrolled
        // to the end.
        findViewById<Button>(R.id.btnAccept).isEnabled = false
        findViewById<Button>(R.id.btnAccept).setOnClickListener {
            presenter.setLoadingVisible(language, listOfQuestTxt)
        }
        findViewById<Button>(R.id.btnDisagree).setOnClickListener {
            // Continue finishes with a false result. Cancel only closes the dialog and leaves this
            // screen open.
            alert(R.string.biometric_terms_condition_disagree_title, R.string.biometric_terms_condition_disagree_message, R.string.text_continue, { dialog: DialogInterface, _: Int ->
                finishWithResult(false)
                dialog.dismiss()
            }, R.string.cancel, { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            })
        }
        findViewById<WebView>(R.id.txtContent).also {
            it.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // The web view is made visible here, once its content has finished loading.
                    findViewById<WebView>(R.id.txtContent).visibility = View.VISIBLE
                    // canScrollVertically(1) tests downward scrolling; loaded content with nothing
                    // below enables Accept at once.
                    findViewById<Button>(R.id.btnAccept).isEnabled = !findViewById<WebView>(R.id.txtContent).canScrollVertically(1)
                }
                // http and https links open in WebViewActivity instead of inside the terms view.
                // Any other URL falls through to the default WebViewClient handling.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    if (url != null && URLUtil.isNetworkUrl(url)) {
                        startActivity(WebViewActivity.createUrlIntent(this@BiometricsTermsOfServiceActivity,"", URL(url)))
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
        }
    }
}
