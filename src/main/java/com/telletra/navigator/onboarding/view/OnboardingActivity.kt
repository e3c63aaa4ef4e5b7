/*
 * Hosts the startup flow. It shows a splash fragment, then the biometric onboarding and
 * location-permission fragments when needed, and finally hands off to the home, PIN unlock or
 * biometric registration screen. onCreate records push notification extras, stores them as a
 * PushNotificationModel and clears the biometrics first-run flag. onStart then goes straight home
 * when a notification title was captured; otherwise it resolves the intent through
 * BranchLinkResolver, whose callbacks go to the presenter. The presenter reports back through the
 * OnboardingView methods, and the first-run flag in SettingsStore decides whether errors and the
 * biometric prompt keep the user here or send them home.
 */
package com.telletra.navigator.onboarding.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.TaskStackBuilder
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.biometrics.model.BranchLinkResolver
import com.telletra.navigator.biometrics.model.UserData
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
import com.telletra.navigator.biometrics.view.BiometricsOnboardActivity
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.data.model.PushNotificationModel
import com.telletra.navigator.forceUpdate.ForceUpdateActivity
import com.telletra.navigator.forceUpdate.SupportedAppVersionRepository
import com.telletra.navigator.storage.SettingsStore
import com.telletra.navigator.home.view.HomeActivity
import com.telletra.navigator.onboarding.presenter.OnboardingPresenter
import com.telletra.navigator.onboarding.view.contract.OnboardingView
import com.telletra.navigator.profile.view.PinLoginActivity
import com.telletra.navigator.data.local.room.LocalRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.parceler.Parcels
import java.util.Calendar
import java.util.TimeZone

class OnboardingActivity : BaseActivity(), SplashFragment.SplashFragmentListener, BiometricOnboardingFragment.Listener, LocationPermissionFragment.Listener, OnboardingView {
    /**
     * Both fields are filled from notification extras in onCreate and cleared by navigateToHome; a
     * non-empty value in either makes home navigation also open the profile.
     */
    private var actionType = ""
    private var notificationTitle = ""

    /**
     * Lazy, so the presenter and its SDK are created on first use, once the activity exists,
     * rather than during construction.
     */
    private val presenter: OnboardingPresenter by lazy { OnboardingPresenter(this, BiometricsSdkProvider.createSdk(this)) }

    override fun showUnlockScreen(userData: UserData) {
        // Clearing first run means a later showBiometricPrompt goes home instead of showing the
        // biometric onboarding fragment.
        SettingsStore(this).setBiometricsFirstRun(false)
        PinLoginActivity.launch(this, userData.ffpNumber, userData.airlineCode)
        finish()
    }

    override fun showRegistrationScreen(userData: UserData) {
        SettingsStore(this).setBiometricsFirstRun(false)
        // finish only schedules this activity's removal, so the activities started below still
        // launch.
        finish()

        val stackBuilder = TaskStackBuilder.create(this)
        val intent = Intent(this, BiometricsOnboardActivity::class.java)
        intent.putExtra("branch.io_userData", Parcels.wrap(userData))

        // addParentStack places the parent activities declared for BiometricsOnboardActivity
        // beneath it, so back navigation from it leads to them.
        stackBuilder.addParentStack(BiometricsOnboardActivity::class.java)
        stackBuilder.addNextIntent(intent)
        stackBuilder.startActivities()
    }

    override fun showRegistrationPrompt() = navigateToHome()

    private fun navigateToHome() {
        val intent = HomeActivity.createIntent(this)
        startActivity(intent)

        // When the activity was opened from a notification, a second HomeActivity intent carrying
        // OPEN_PROFILE is started after the plain one.
        if (actionType.isNotEmpty() || notificationTitle.isNotEmpty()) {
            val intent = Intent(this, HomeActivity::class.java)
            intent.putExtra("OPEN_PROFILE", true)
            startActivity(intent)
        }

        // Clearing both fields keeps a later onStart from taking the notification route again.
        actionType = ""
        notificationTitle = ""

        finish()
    }

    override fun showRetry() {
        Toast.makeText(this, R.string.biometrics_register_error_unlocking_data, Toast.LENGTH_LONG).show()
        val settingsStore = SettingsStore()
        // Each error handler goes home only when first run is already false; on first run the user
        // stays on the current fragment after the toast.
        if (settingsStore.isBiometricsFirstRun() == false) {
            navigateToHome()
        }
    }

    override fun onSplashFinished() {
        // Only the unsupported case is handled here; when the version is supported, progress comes
        // from the presenter callbacks started in onStart.
        if (!SupportedAppVersionRepository.getInstance().isAppVersionSupported()) {
            startActivity(Intent(this, ForceUpdateActivity::class.java))
            finish()
        }
    }


    override fun onOnboardingCompleted() {
        // onBackPressed recognises this step by comparing the first back stack entry's name with
        // this fragment's simple class name.
        replaceFragment(LocationPermissionFragment::class)
    }

    override fun showInvalidData() {
        Toast.makeText(this, R.string.biometrics_register_error_branch_io, Toast.LENGTH_LONG).show()
        val settingsStore = SettingsStore()
        if (settingsStore.isBiometricsFirstRun() == false) {
            navigateToHome()
        }
    }

    override fun showBiometricPrompt() {
        val settingsStore = SettingsStore()
        if (settingsStore.isBiometricsFirstRun()) {
            setFragment(BiometricOnboardingFragment::class)
        } else {
            navigateToHome()
        }
    }

    override fun showLoading() {
        // The overlay is looked up by id, and its message text is set each time it is shown.
        findViewById<View>(ViewIds.vwLoading).visibility = View.VISIBLE
        findViewById<View>(ViewIds.vwLoading).findViewById<TextView>(ViewIds.txtLoadingMessage).setText(R.string.profile_loading_user_data)
    }

    override fun hideLoading() {
        findViewById<View>(ViewIds.vwLoading).visibility = View.GONE
    }

    override fun showBranchError(errorCode: Int) {
        Toast.makeText(
                this,
                getString(R.string.biometrics_register_error_branch_io_response, errorCode),
                Toast.LENGTH_LONG
        ).show()
        val settingsStore = SettingsStore()
        if (settingsStore.isBiometricsFirstRun() == false) {
            navigateToHome()
        }
    }

    override fun onLocationPermissionGranted() {
        // Granting permission is routed through the back handler, so it leaves by the same path
        // that resumes unlocking.
        onBackPressed()
    }

    override fun onBackPressed() {
        // With an empty back stack the press is ignored, so back never closes the activity here.
        if (supportFragmentManager.backStackEntryCount > 0) {
            // Only the bottom entry (index 0) is checked, so the location step is still detected
            // when other fragments sit above it.
            val fragmentTag = supportFragmentManager.getBackStackEntryAt(0).name
            if (fragmentTag == LocationPermissionFragment::class.simpleName) {
                SettingsStore().setBiometricsFirstRun(false)
                // Leaving the location step ends first run and lets the presenter continue
                // unlocking instead of popping the fragment.
                presenter.resumeUnlock()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        // On an unsupported version the extras are ignored and the splash is set even on
        // recreation, so onSplashFinished can open the force-update screen.
        if (SupportedAppVersionRepository.getInstance().isAppVersionSupported()) {
            if (intent != null) {
                val actionType = intent.getStringExtra("action_type")
                if (actionType != null) {
                    this.actionType = intent.getStringExtra("action_type")
                    SettingsStore().setBiometricsFirstRun(false)
                }

                val title = intent.getStringExtra("notification_title")
                if (title != null) {
                    SettingsStore().setBiometricsFirstRun(false)
                    notificationTitle = intent.getStringExtra("notification_title")
                    val message: String = intent.getStringExtra("notification_message")
                            ?: ""
                    val timeStampString: String = intent.getStringExtra("timestamp") ?: ""
                    // Seconds since the epoch; an empty or non-numeric extra falls back to the
                    // current time, so "abc" fails toLong and takes the catch branch.
                    var timestamp: Long = 0
                    try {
                        timestamp = if (timeStampString.isEmpty()) {
                            Calendar.getInstance(TimeZone.getTimeZone("gmt")).timeInMillis / 1000
                        } else {
                            timeStampString.toLong()
                        }
                    } catch (e: Exception) {
                        timestamp = Calendar.getInstance(TimeZone.getTimeZone("gmt")).timeInMillis / 1000
                    }

                    val pushNotificationModel = PushNotificationModel(notificationTitle, message, this.actionType, timestamp)
                    // The insert runs on IO in a scope not bound to the activity, so it can finish
                    // after the activity does.
                    CoroutineScope(Dispatchers.IO).launch {
                        LocalRepository.instance.insertPushNotification(pushNotificationModel)
                    }
                }
            }

            // Only on a fresh start; after recreation the fragment manager restores the existing
            // fragment.
            if (savedInstanceState == null) {
                setFragment(SplashFragment::class)
            }
        } else {
            setFragment(SplashFragment::class)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes processBranchIntent in onStart read the newest intent rather than the
        // one that first launched the activity.
        setIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        if (SupportedAppVersionRepository.getInstance().isAppVersionSupported()) {
            // A captured notification title skips link resolution and goes straight home.
            if (notificationTitle.isEmpty()) {
                processBranchIntent()
            } else {
                navigateToHome()
            }
        }
    }

    private fun processBranchIntent() {
        // Resolved data goes to checkRegistrationState and failures go to onBranchError, which
        // then call back into the OnboardingView methods.
        BranchLinkResolver.resolveLink(
                this, intent,
                presenter::checkRegistrationState,
                presenter::onBranchError)
    }
}
