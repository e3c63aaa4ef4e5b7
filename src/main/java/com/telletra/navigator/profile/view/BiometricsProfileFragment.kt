/*
 * Shows the user's biometric profile screen and serves as the view for a ProfilePresenter, which
 * is built lazily from this fragment and an SDK instance. Each resume asks the presenter to load
 * profile data. The presenter answers through the FrequentFlyerView callbacks, which switch
 * between the registered and unregistered containers, show alerts, toasts or a progress dialog,
 * and may open consent management. Consent screens start with request code 1001 or 1002, and
 * onActivityResult either hands the chosen airlines and airports back to the presenter or logs
 * out. The ffp and airlineCode fields are filled only when the registered profile is shown, and
 * the change-PIN screen reads them.
 */
package com.telletra.navigator.profile.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.registration.ProfileUserData
import com.telletra.navigator.profile.presenter.ProfilePresenter
import com.telletra.navigator.biometrics.model.UserData
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
import com.telletra.navigator.biometrics.view.BiometricsProfileRegistrationActivity
import com.telletra.navigator.biometrics.view.BiometricsRegistrationBaseActivity
import com.telletra.navigator.biometrics.view.ConsentManagementActivity
import com.telletra.navigator.storage.SettingsStore
import com.zenlabex.biometric.sdk.data.ConsentOption
import com.telletra.navigator.profile.view.security.FrequentFlyerView
import com.telletra.navigator.settings.view.WebViewActivity
import com.telletra.navigator.util.alert
import com.telletra.navigator.util.getProgressDialog
import com.telletra.navigator.util.showSessionTimedOutAlert
import java.net.URL
import java.util.ArrayList

class BiometricsProfileFragment : Fragment(), FrequentFlyerView {

    companion object

    // ------------ Private properties ----------------

    private val viewModel: ProfilePresenter by lazy {  ProfilePresenter(this, BiometricsSdkProvider.createSdk(requireContext()))  }

    /**
     * Created on first use from the context, so it must not be touched before the fragment is
     * attached. showContent and hideContent share this single instance.
     */
    private val dialog: Dialog by lazy {
        requireContext().getProgressDialog()
    }

    /**
     * Frequent-flyer id captured in showAirport. It stays null until then, so opening change-PIN
     * earlier sends a null extra.
     */
    private var ffp: String? = null

    /**
     * Airline code captured with ffp in showAirport and passed to the change-PIN screen.
     */
    private var airlineCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val registrationView = inflater.inflate(R.layout.fragment_biometrics_profile, container, false)

        return registrationView
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume, so the screen also refreshes after returning from the consent,
        // registration or change-PIN screens.
        viewModel.loadProfileData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(ViewIds.btnRegisterBiometric).setOnClickListener {
            RegisterBiometricActivity.launchRegisterBiometrics(requireContext())
        }

        requireView().findViewById<Button>(ViewIds.btnLogin).setOnClickListener {
            RegisterBiometricActivity.launchMemberAirlines(requireContext())
        }

        requireView().findViewById<Button>(ViewIds.btnMore).setOnClickListener {
            RegisterBiometricActivity.launchMoreAboutBiometrics(requireContext())
        }

        requireView().findViewById<ImageButton>(ViewIds.profile_imgMenu).setOnClickListener {
            showMenu()
        }

        // Opens consent management without forcing new terms. Under request code 1001, a
        // successful result updates consent and a cancelled one changes nothing.
        requireView().findViewById<TextView>(ViewIds.textConsentLabel).setOnClickListener {
            ConsentManagementActivity.launchFromFragment(this@BiometricsProfileFragment,
                updateTerms = false,
                selAirports = viewModel.airportConsentOptions,
                regAirports = viewModel.registeredAirportOptions,
                selAirlines = viewModel.airlineConsentOptions,
                regAirlines = viewModel.registeredAirlineOptions,
                requestCode = 1001)
        }
    }

    // ------------- biometrics functionality ---------------

    private fun openChangePinActivity(){
        // Carries the values last recorded by showAirport; both are null if the menu is used
        // before a registered profile was shown.
        val intent = Intent(requireContext(), ChangePinActivity::class.java)
        intent.putExtra("extraFfp", ffp)
        intent.putExtra("extraAirlineCode", airlineCode)
        startActivity(intent)
    }


    /**
     * The account is deleted only if the user confirms; cancel leaves it untouched.
     */
    private fun showDeleteDialog() {
        requireContext().alert(
            R.string.profile_logged_message_delete,
            R.string.delete,
            { _, _ -> viewModel.deleteAccount() },
            R.string.cancel
        )
    }

    private fun showLogoutDialog() {
        requireContext().alert(
            R.string.profile_logged_message_logout,
            R.string.profile_logged_message_logout_cta,
            { _, _ -> viewModel.logout() },
            R.string.cancel
        )
    }

    //  FrequentFlyerView
    override fun showAirport(data: ProfileUserData) {
        // Switches to the registered layout and records the id and airline code for later screens.
        requireView().findViewById<View>(ViewIds.containerRegistered).visibility = View.VISIBLE
        requireView().findViewById<View>(ViewIds.containerUnregistered).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.txtFFID).text = data.ffid
        this.ffp = data.ffid
        requireView().findViewById<TextView>(ViewIds.txtAirline).text = data.airlineName
        this.airlineCode = data.airlineCode
        val btnCompleteBiometrics = requireView().findViewById<Button>(ViewIds.btnCompleteBiometrics)
        // An incomplete profile shows the complete-biometrics button and hides the consent link
        // and its separator; a complete profile does the reverse.
        btnCompleteBiometrics.visibility = if (data.profileIncomplete) View.VISIBLE else View.GONE
        val consentViews: Array<TextView> = arrayOf<TextView>(
            requireView().findViewById<TextView>(ViewIds.textConsentLabel),
            requireView().findViewById<TextView>(ViewIds.textViewSeperatorOne)
        )
        for (view in consentViews) {
            view.visibility = if (data.profileIncomplete) View.GONE else View.VISIBLE
        }

        if (!data.profileIncomplete) {
            // The pending push type is read and then cleared at once, so a notification opens
            // consent management only once even though onResume reloads repeatedly. For example,
            // "tnc-updated" launches with updateTerms true, "airline-added" launches with false,
            // and any other value, including the cleared one, launches nothing.
            val pushNotificationType: String = SettingsStore().getPushNotificationType()
            SettingsStore().setPushNotificationType("")
            if (pushNotificationType == "airline-added" || pushNotificationType == "airport-added" || pushNotificationType == "tnc-updated") {
                val exitLogin = (pushNotificationType == "tnc-updated")
                ConsentManagementActivity.launchWithNotification(this,
                    updateTerms = exitLogin,
                    selAirports = viewModel.airportConsentOptions,
                    regAirports = viewModel.registeredAirportOptions,
                    selAirlines = viewModel.airlineConsentOptions,
                    regAirlines = viewModel.registeredAirlineOptions,
                    requestCode = 1001,
                    notificationType = pushNotificationType
                )
            }
        }

        // The listener captures this data, so registration receives the airline code and id of the
        // most recently shown profile. Nothing happens if the fragment is no longer attached to an
        // activity.
        btnCompleteBiometrics.setOnClickListener {
            activity?.let {
                BiometricsRegistrationBaseActivity.launch(
                    it,
                    BiometricsProfileRegistrationActivity::class.java, UserData(data.airlineCode, data.ffid)
                )
            }

        }
        // Lets the host activity rebuild its options menu for the new state.
        requireActivity().invalidateOptionsMenu()
    }

    override fun showLoading() {
        // Shows the inactive-status warning; tapping OK opens consent management with new terms
        // via showAddAirlineForm.
        requireContext().alert(getString(R.string.biometrics_warning_status_inactive), getString(R.string.alert_ok)) {
            showAddAirlineForm()
        }
    }

    override fun hideLoading() {
        requireView().findViewById<View>(ViewIds.containerRegistered).visibility = View.GONE
        requireView().findViewById<View>(ViewIds.containerUnregistered).visibility = View.VISIBLE
        // reset the push notification type
        SettingsStore().setPushNotificationType("")
        requireActivity().invalidateOptionsMenu()
    }

    override fun showEmptyState() {
        // The positive button dismisses the alert and opens the FAQ URL in the web view; the other
        // button only closes it.
        requireContext().alert(R.string.biometrics_warning_status_unknown,
            R.string.biometrics_warning_status_unknown_faq_item, { dialog, _ ->
                dialog.dismiss()
                // open the FAQ page in the web view
                startActivity(WebViewActivity.createUrlIntent(requireContext(), getString(R.string.text_FAQ), URL(getString(R.string.url_faq))))
            }, R.string.alert_ok, null)
    }

    override fun showAddAirlineForm() {
        // Request code 1002 with updateTerms true: in onActivityResult a successful result updates
        // consent, and any other result logs the user out.
        ConsentManagementActivity.launchFromFragment(this@BiometricsProfileFragment,
            updateTerms = true,
            selAirports = viewModel.airportConsentOptions,
            regAirports = viewModel.registeredAirportOptions,
            selAirlines = viewModel.airlineConsentOptions,
            regAirlines = viewModel.registeredAirlineOptions,
            requestCode = 1002)
    }



    override fun dismissDialog() {
        // Logs the user out once the session-timeout alert is acknowledged.
        requireContext().showSessionTimedOutAlert {
            viewModel.logout()
        }
    }

    override fun showContent() {
        // Shows the shared progress dialog; hideContent dismisses the same instance.
        dialog.show()
    }

    override fun hideContent() {
        dialog.dismiss()
    }

    override fun showError() {
        Toast.makeText(requireContext(), R.string.profile_delete_biometrics_error, Toast.LENGTH_SHORT).show()
    }

    override fun showLogoutError() {
        Toast.makeText(requireContext(), R.string.profile_logout_biometrics_error, Toast.LENGTH_SHORT).show()
    }

    fun refreshStatus() {
        // Lets the host trigger the same reload that onResume performs.
        viewModel.loadProfileData()
    }

    fun showMenu() {
        // Throws if the fragment is not attached to an activity.
        val activity = activity!!
        val button = requireView().findViewById<ImageButton>(ViewIds.profile_imgMenu)
        PopupMenu(activity, button).apply {
            menuInflater.inflate(R.menu.menu_profile, menu)
            setOnMenuItemClickListener { menuItem: MenuItem ->

                when (menuItem.itemId) {
                    R.id.action_change_pin_code -> {
                        openChangePinActivity()
                    }

                    R.id.action_delete_biometric -> {
                        showDeleteDialog()
                    }

                    R.id.action_logout -> {
                        showLogoutDialog()
                    }
                }

                // Returns true for every item, including ids not matched above, so each click
                // counts as handled.
                return@setOnMenuItemClickListener true
            }
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both consent request codes read the same extras. A missing intent or extra becomes an
        // empty list, so the presenter then receives no agreed airlines or airports. Note that the
        // presenter takes airlines before airports.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001 || requestCode == 1002) {
                val agreedAirports = data?.extras?.getSerializable("extraSelectedAirports") as ArrayList<ConsentOption>? ?: arrayListOf()
                val agreedAirlines =  data?.extras?.getSerializable("extraSelectedAirlines") as ArrayList<ConsentOption>? ?: arrayListOf()
                viewModel.updateConsentTerms(agreedAirlines, agreedAirports)
            }
        } else if (requestCode == 1002) {
            // consent management was cancelled: log out
            viewModel.logout()
        }
    }

}
