/*
 * Consent screen where the user reviews registered airlines and airports, picks subsets of each
 * and, when required, re-accepts updated terms. The launch helpers pack the lists into Intent
 * extras, and onCreate loads them into the presenter, marks finished rows with a green check and
 * wires each row to a sub-screen. Sub-screens report back through onActivityResult under request
 * codes 101 (airports), 102 (airlines) and 103 (terms). The presenter's ready flag is set by the
 * terms outcome and blocks the airport and airline pickers until it is true. showToggleHint
 * returns the final selections to the caller as RESULT_OK and finishes.
 */
package com.telletra.navigator.biometrics.view

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenlabex.biometric.sdk.data.ConsentOption
import com.telletra.navigator.R
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
import com.telletra.navigator.biometrics.presenter.AirlineSelectionPresenter
import com.telletra.navigator.biometrics.view.enrollment.ToggleView
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.profile.view.MoreAboutActivity
import com.telletra.navigator.util.alert

class ConsentManagementActivity : BaseActivity(), ToggleView {
    /**
     * Lazy, so the presenter is built on first use (setAirlines in onCreate). By then the activity
     * is attached when it is passed as the view and to createSdk.
     */
    private val presenter: AirlineSelectionPresenter by lazy {
        AirlineSelectionPresenter(this, BiometricsSdkProvider.createSdk(this))
    }

    companion object {
        /**
         * Starts the screen from an Activity with all four lists. The extra keys must match those
         * read in onCreate, and the result arrives in the caller's onActivityResult under
         * requestCode.
         */
        fun launch(
            activity: Activity,
            updateTerms: Boolean,
            selectedAirports: ArrayList<ConsentOption>,
            regAirports: ArrayList<ConsentOption>,
            selectedAirlines: ArrayList<ConsentOption>,
            regAirlines: ArrayList<ConsentOption>,
            requestCode: Int
        ) {
            val viewIntent = Intent(activity, ConsentManagementActivity::class.java)
            viewIntent.putExtra("extraUpdateTerms", updateTerms)
            viewIntent.putExtra("extraSelectedAirports", selectedAirports)
            viewIntent.putExtra("extraSelectedAirlines", selectedAirlines)
            viewIntent.putExtra("extraRegisteredAirports", regAirports)
            viewIntent.putExtra("extraRegisteredAirlines", regAirlines)
            activity.startActivityForResult(viewIntent, requestCode)
        }

        /**
         * Omits the selected-list extras, so onCreate leaves both selections null and neither the
         * airports row nor the airlines row starts with a check mark.
         */
        fun launchRegistered(
            activity: Activity,
            updateTerms: Boolean,
            regAirlines: ArrayList<ConsentOption>,
            regAirports: ArrayList<ConsentOption>,
            requestCode: Int
        ) {
            val viewIntent = Intent(activity, ConsentManagementActivity::class.java)
            viewIntent.putExtra("extraUpdateTerms", updateTerms)
            viewIntent.putExtra("extraRegisteredAirports", regAirports)
            viewIntent.putExtra("extraRegisteredAirlines", regAirlines)
            activity.startActivityForResult(viewIntent, requestCode)
        }

        /**
         * Fragment variant. The result goes to the fragment's onActivityResult, and requireContext
         * throws if the fragment is not attached.
         */
        fun launchFromFragment(
            fragment: Fragment,
            updateTerms: Boolean,
            regAirports: ArrayList<ConsentOption>,
            selAirports: ArrayList<ConsentOption>,
            regAirlines: ArrayList<ConsentOption>,
            selAirlines: ArrayList<ConsentOption>,
            requestCode: Int
        ) {
            val viewIntent =
                Intent(fragment.requireContext(), ConsentManagementActivity::class.java)
            viewIntent.putExtra("extraUpdateTerms", updateTerms)
            viewIntent.putExtra("extraSelectedAirports", selAirports)
            viewIntent.putExtra("extraSelectedAirlines", selAirlines)
            viewIntent.putExtra("extraRegisteredAirports", regAirports)
            viewIntent.putExtra("extraRegisteredAirlines", regAirlines)
            fragment.startActivityForResult(viewIntent, requestCode)
        }

        /**
         * Same as launchFromFragment, plus a notification type that makes onCreate open one
         * sub-screen automatically.
         */
        fun launchWithNotification(
            fragment: Fragment,
            updateTerms: Boolean,
            regAirports: ArrayList<ConsentOption>,
            selAirports: ArrayList<ConsentOption>,
            regAirlines: ArrayList<ConsentOption>,
            selAirlines: ArrayList<ConsentOption>,
            requestCode: Int,
            notificationType: String
        ) {
            val viewIntent =
                Intent(fragment.requireContext(), ConsentManagementActivity::class.java)
            viewIntent.putExtra("extraUpdateTerms", updateTerms)
            viewIntent.putExtra("extraSelectedAirports", selAirports)
            viewIntent.putExtra("extraSelectedAirlines", selAirlines)
            viewIntent.putExtra("extraRegisteredAirports", regAirports)
            viewIntent.putExtra("extraRegisteredAirlines", regAirlines)
            viewIntent.putExtra("extraRegisteredAirlines", regAirlines)
            // onCreate acts only on "airline-added", "airport-added" and "tnc-updated"; any other
            // value opens nothing.
            viewIntent.putExtra("extraNotificationType", notificationType)
            fragment.startActivityForResult(viewIntent, requestCode)
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled sub-screen leaves the presenter state and row
     * icons unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val resourceId = R.drawable.ic_green_check
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                // If the data or extra is missing, an empty list is stored, yet the row still gets
                // the green check.
                val selectedAirports =
                    data?.extras?.getSerializable("extraSelectedAirports") as ArrayList<ConsentOption>?
                presenter.setSelectedAirports(selectedAirports ?: ArrayList())
                val textView: TextView?
                val tvAvailableAirports = R.id.tvAvailableAirports
                textView = findViewById<View>(tvAvailableAirports) as TextView?
                textView!!.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0)

            }
            if (requestCode == 102) {
                val selectedAirlines =
                    data?.extras?.getSerializable("extraSelectedAirlines") as ArrayList<ConsentOption>?
                presenter.setSelectedAirlines(selectedAirlines ?: ArrayList())
                val textView: TextView?
                val tvAvailableAirports = R.id.tvMemberAirlines
                textView = findViewById<View>(tvAvailableAirports) as TextView?
                textView!!.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0)
            }
            // The terms screen reports acceptance under extraAcceptTerms, and a missing extra
            // counts as declined.
            if (requestCode == 103) {
                val extras = data?.extras
                val accept = extras?.getBoolean("extraAcceptTerms") ?: false
                // The confirmation alert appears only on acceptance. On decline the terms row
                // turns orange instead.
                if (accept) {
                    alert(
                        R.string.biometric_terms_conditions_updated,
                        R.string.biometric_terms_conditions_updated_message,
                        R.string.alert_ok,
                        AlertDismissListener
                    )
                }
                val textView: TextView?
                val tvAvailableAirports = R.id.tvTerms
                textView = findViewById<View>(tvAvailableAirports) as TextView?
                textView!!.setCompoundDrawablesWithIntrinsicBounds(
                    if (!accept) R.drawable.ic_orange_selected else resourceId,
                    0,
                    0,
                    0
                )
                // A false value here makes the airport and airline rows show the update alert
                // instead of opening their pickers.
                presenter.setReady(accept)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These stay null unless the launch included selected lists, and they are passed to
        // setSelection as they are.
        var selAirports: ArrayList<ConsentOption>? = null
        var selAirlines: ArrayList<ConsentOption>? = null

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consent_management)

        val title = getString(R.string.biometric_consent_management_title)
        this@ConsentManagementActivity.title = title

        // The registered lists are required: casting a missing extra to this non-null type throws.
        // Every launch helper sets both.
        presenter.setAirlines(
            intent.getSerializableExtra("extraRegisteredAirlines") as ArrayList<ConsentOption>)
        presenter.setAirports(
            intent.getSerializableExtra("extraRegisteredAirports") as ArrayList<ConsentOption>)

        // Arriving with a selection counts as already completed, so both the airports row and the
        // terms row get the check.
        if (this@ConsentManagementActivity.intent.hasExtra("extraSelectedAirports")) {
            selAirports =
                this@ConsentManagementActivity.intent.getSerializableExtra("extraSelectedAirports") as ArrayList<ConsentOption>
            var textView: TextView?
            val resourceId = R.drawable.ic_green_check
            val tvAvailablePortsId = R.id.tvAvailableAirports
            textView = findViewById<View>(tvAvailablePortsId) as TextView?
            textView!!.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0)
            val tvTermsId = R.id.tvTerms
            textView = findViewById<View>(tvTermsId) as TextView?
            textView!!.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0)
        }
        if (this@ConsentManagementActivity.intent.hasExtra("extraSelectedAirlines")) {
            selAirlines =
                this@ConsentManagementActivity.intent.getSerializableExtra("extraSelectedAirlines") as ArrayList<ConsentOption>
            var textView: TextView?
            val resourceId = R.drawable.ic_green_check
            val tvMemberAirlinesId = R.id.tvMemberAirlines
            textView = findViewById<View>(tvMemberAirlinesId) as TextView?
            textView!!.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0)
            val tvTermsId = R.id.tvTerms
            textView = findViewById<View>(tvTermsId) as TextView?
            textView!!.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0)
        }
        // With no terms update, terms count as accepted: ready is set true, the terms row and its
        // separator are hidden and the message switches to the plain consent text.
        val updateTerms = intent.getBooleanExtra("extraUpdateTerms", false)
        if (!updateTerms) {
            presenter.setReady(true)
            val tvTermsId = R.id.tvTerms
            val tvTerms = findViewById<View>(tvTermsId) as TextView?
            tvTerms!!.visibility = View.GONE
            val termsMessageId = R.id.termsMessage
            val termMessage = findViewById<View>(termsMessageId) as TextView?
            val resId = R.string.biometric_consent_text
            termMessage!!.setText(resId)
            val tvTermsSeperatorId = R.id.textViewSeperator1
            val tvTermsSep = findViewById<View>(tvTermsSeperatorId) as TextView?
            tvTermsSep!!.visibility = View.GONE
        }
        // Called after the ready flag is decided, with null for any selection that was not
        // supplied.
        presenter.setSelection(selAirports, selAirlines)
        // The savedInstanceState check makes the notification auto-open happen only on first
        // creation, not again after the activity is recreated.
        if (savedInstanceState == null &&
            this@ConsentManagementActivity.intent.hasExtra("extraNotificationType")) {
            val notificationType =
                this@ConsentManagementActivity.intent.getStringExtra("extraNotificationType")
            if (notificationType.equals("airline-added")) {
                // These request codes must match the branches in onActivityResult (102 airlines,
                // 101 airports, 103 terms).
                ConsentAirlinesActivity.start(
                    this@ConsentManagementActivity,
                    presenter.getSelectedAirlines(),
                    presenter.getAirlines(),
                    102
                )
            } else if (notificationType.equals("airport-added")) {
                AvailableAirportsActivity.start(
                    this@ConsentManagementActivity,
                    presenter.getSelectedAirports(),
                    presenter.getAirports(),
                    101
                )
            } else if (notificationType.equals("tnc-updated")) {
                BiometricsTermsOfServiceActivity.start(this@ConsentManagementActivity, 103, true)
            }
        }
        // The terms row can always be tapped, even once accepted, and reopens the terms screen
        // under code 103.
        val tvTermsId = R.id.tvTerms
        val tvTerms = findViewById<View>(tvTermsId) as TextView?
        tvTerms!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                BiometricsTermsOfServiceActivity.start(this@ConsentManagementActivity, 103, true)
            }
        })
        // The airports picker opens only when the presenter is ready. Otherwise an alert asks the
        // user to handle the terms update first.
        val tvAvailableAirportsId = R.id.tvAvailableAirports
        val tvAvailableAirports = findViewById<View>(tvAvailableAirportsId) as TextView?
        tvAvailableAirports!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!presenter.isReady()) {
                    alert(
                        R.string.biometric_terms_conditions_update,
                        R.string.biometric_terms_conditions_update_message,
                        R.string.alert_ok,
                        AirportsUpdateDismissListener
                    )
                    return
                }
                AvailableAirportsActivity.start(
                    this@ConsentManagementActivity,
                    presenter.getSelectedAirports(),
                    presenter.getAirports(),
                    101
                )
            }
        })
        // Same ready gate as the airports row, with its own dismiss handler.
        val tvMemberAirlinesId = R.id.tvMemberAirlines
        val tvMemberAirlines = findViewById<View>(tvMemberAirlinesId) as TextView?
        tvMemberAirlines!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!presenter.isReady()) {
                    alert(
                        R.string.biometric_terms_conditions_update,
                        R.string.biometric_terms_conditions_update_message,
                        R.string.alert_ok,
                        AirlinesUpdateDismissListener
                    )
                    return
                }
                ConsentAirlinesActivity.start(
                    this@ConsentManagementActivity,
                    presenter.getSelectedAirlines(),
                    presenter.getAirlines(),
                    102
                )
            }
        })
        // Continue finishes straight away through notifyView only when both selections are
        // non-empty. Otherwise a warning dialog appears.
        val btnAgreeContinueId = R.id.btnAgreeContinue
        val btnAgreeContinue =
            findViewById<View>(btnAgreeContinueId) as RegistrationStepButton?
        btnAgreeContinue!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (presenter.getSelectedAirlines().size != 0 && presenter.getSelectedAirports().size != 0) {
                    presenter.notifyView()
                    return
                }
                // In the warning, the "later" button still proceeds through notifyView. The "now"
                // button only dismisses, leaving the user on this screen to choose.
                alert(
                    R.string.biometric_consent_warning_title,
                    R.string.biometric_consent_warning_message,
                    R.string.biometric_consent_warning_later,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, which: Int) {
                            presenter.notifyView()
                            di.dismiss()
                        }
                    },
                    R.string.biometric_consent_warning_now,
                    WarningNowDismissListener
                )
            }
        })
    }

    /**
     * Adds the info action handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val resourceId = R.menu.menu_biometrics_registration_info
        menuInflater.inflate(resourceId, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The info action opens the info screen with "consent" as its topic, and the super result is
     * returned in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_info) {
            val intent = Intent(this@ConsentManagementActivity, MoreAboutActivity::class.java)
            intent.putExtra("info", "consent")
            startActivity(intent)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hands the current selections back under the same keys the launch helpers use, so the caller
     * reads them the way it sent them.
     */
    override fun showToggleHint() {
        val intent = Intent()
        intent.putExtra("extraSelectedAirports", presenter.getSelectedAirports())
        intent.putExtra("extraSelectedAirlines", presenter.getSelectedAirlines())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Enables or disables the continue button to follow the presenter's checked state.
     */
    override fun setToggleChecked(checked: Boolean) {
        val btn =
            findViewById<RegistrationStepButton?>(R.id.btnAgreeContinue) as RegistrationStepButton?
        btn!!.setEnabled(checked)
    }
}
