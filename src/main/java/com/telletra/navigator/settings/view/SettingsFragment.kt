/*
 * Builds the settings screen: it inflates the layout, then in onActivityCreated fills in the build
 * version, embeds the preference fragment chosen by FragmentRouter, and either shows or hides the
 * user's name depending on BiometricsFlag. Most rows log an AnalyticsTracker event and then open a
 * WebViewActivity, a nested fragment, or an email chooser. onCreateView must have produced the
 * view before onActivityCreated runs, because every lookup goes through requireView(). onResume
 * resets the activity title each time the screen comes back to the foreground.
 */
package com.telletra.navigator.settings.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telletra.navigator.BuildConfig
import com.telletra.navigator.FragmentRouter
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.BiometricsFlag
import com.telletra.navigator.storage.SettingsStore
import com.telletra.navigator.util.AnalyticsTracker
import com.telletra.navigator.util.AppConstants
import java.net.URL
import kotlin.reflect.full.createInstance

class SettingsFragment : Fragment() {

    /**
     * Default for action, so the name row's click listener can call action() without a null check
     * until a host assigns a real callback.
     */
    private object NoOpAction : () -> Unit {
        override fun invoke() {}
    }

    /**
     * Set by the host and invoked on each tap of the name row. The listener reads this property at
     * tap time, so an assignment made after onActivityCreated still takes effect.
     */
    var action: () -> Unit = NoOpAction

    /**
     * Joins first and last name with one space only when both are non-empty. For example,
     * "Ann"/"Lee" gives "Ann Lee", "Ann"/"" gives "Ann", ""/"Lee" gives "Lee", and both empty give
     * "". Each read creates a new SettingsStore.
     */
    private fun userName(): String {
        val firstName = SettingsStore().getFirstName()

        return (if (firstName.isNotEmpty() && SettingsStore().getLastName().isNotEmpty()) "$firstName " else firstName) +
                SettingsStore().getLastName()
    }

    /**
     * The preference fragment replaces any fragment already in fragmentPreference. createInstance
     * throws unless the router's class has a constructor with no required parameters.
     */
    private fun replacePreferenceFragment() {
        // The !! throws if the fragment has no fragment manager, i.e. it is not attached.
        val fragmentTransaction = fragmentManager!!.beginTransaction()
        fragmentTransaction.replace(R.id.fragmentPreference, FragmentRouter.currencyFragmentClass.createInstance())
        fragmentTransaction.commit()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // getString substitutes BuildConfig.VERSION_NAME into the settings_build_version format
        // string.
        requireView().findViewById<TextView>(ViewIds.textBuildVersion).text = String.format(getString(R.string.settings_build_version, BuildConfig.VERSION_NAME))

        // This uses replace rather than add, so when the activity is recreated the existing
        // preference fragment is swapped out instead of a second copy being stacked.
        replacePreferenceFragment()

        // With biometrics enabled, both name views are hidden and no listener is attached, so
        // action is never invoked from this screen.
        if (BiometricsFlag.isBiometricsEnabled()) {
            requireView().findViewById<TextView>(ViewIds.textNameLabel).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.textName).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(ViewIds.textName).text = userName()

            requireView().findViewById<TextView>(ViewIds.textName)
                .setOnClickListener { action() }
        }

        // Opens in the activity's R.id.content container through the activity's fragment manager,
        // not the one used for preferences. The transaction is put on the back stack so Back
        // returns to settings.
        requireView().findViewById<TextView>(ViewIds.textAssistanceContacts)
            .setOnClickListener {
                AnalyticsTracker().trackEvent("and_settingsDidTapCustomerService")
                val fragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.content, AssistanceContactsFragment.newInstance(null))
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

        requireView().findViewById<TextView>(ViewIds.textFAQ).setOnClickListener {
            AnalyticsTracker().trackEvent("and_settingsDidTapFAQ")
            // URL(...) throws MalformedURLException if the string resource is not a well-formed
            // URL. The same holds for the About, Terms and Privacy rows below.
            startActivity(
                WebViewActivity.IntentFactory.createUrlIntent(
                    requireContext(), "FAQ",
                    URL(getString(R.string.url_faq))
                )
            )
        }

        requireView().findViewById<TextView>(ViewIds.textAboutTelleTra).setOnClickListener {
            AnalyticsTracker().trackEvent("and_settingsDidTapAbout")
            startActivity(
                WebViewActivity.IntentFactory.createUrlIntent(
                    requireContext(), getString(R.string.about_star_alliance),
                URL(getString(R.string.url_about_star))
            ))
        }

        requireView().findViewById<TextView>(ViewIds.textTermsOfUse).setOnClickListener {
            AnalyticsTracker().trackEvent("and_settingsDidTapTermsOfUse")
            startActivity(
                WebViewActivity.IntentFactory.createUrlIntent(
                    requireContext(), getString(R.string.terms_of_use),
                URL(getString(R.string.url_terms_of_use))
            ))
        }

        requireView().findViewById<TextView>(ViewIds.textPrivacyPolicy).setOnClickListener {
            AnalyticsTracker().trackEvent("and_settingsDidTapPrivacyPolicy")
            startActivity(
                WebViewActivity.IntentFactory.createUrlIntent(
                    requireContext(), getString(R.string.privacy_policy),
                URL(getString(R.string.url_privacy_policy))
            ))
        }

        requireView().findViewById<TextView>(ViewIds.textCopyrights).setOnClickListener {
            AnalyticsTracker().trackEvent("and_settingsDidTapCopyright")
            startActivity(
                WebViewActivity.IntentFactory.createHtmlIntent(
                    requireContext(), getString(R.string.copyrights),
                    AppConstants.copyrightAssetUrl
                )
            )
        }

        requireView().findViewById<TextView>(ViewIds.textSendFeedback).setOnClickListener {
            AnalyticsTracker().trackEvent("and_settingsDidTapSendFeedback")
            // ACTION_SENDTO with a mailto Uri limits the handlers to apps that accept mailto
            // addresses. The chooser lets the user pick among them.
            val emailIntent = Intent(
                android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", AppConstants.supportEmail, null
                )
            )
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_feedback)))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_settings, container,false)

    override fun onResume() {
        super.onResume()

        // Set in onResume rather than once, so the title is restored whenever this fragment
        // resumes, for example after the user returns from the back stack.
        requireActivity().title = getString(R.string.settings_screen_title)
    }

}
