/*
 * Drives the onboarding screen from a Branch deep-link response. Once the Remote Config fetch
 * completes, it picks a prompt. When the response carries a non-blank data-lock key, it asks
 * BiometricsRepository to unlock the registration data, then has the biometrics SDK check whether
 * that member's credential is valid. The result and user data stay in fields so resumeUnlock can
 * replay the routing later, while shouldUnlock marks a request in flight. Every path that ends a
 * request clears that flag and hides loading. Routing to the unlock or registration screen is
 * skipped during the biometrics first run.
 */
package com.telletra.navigator.onboarding.presenter

import android.util.Log
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.telletra.navigator.biometrics.model.BiometricsRepository
import com.telletra.navigator.biometrics.model.BranchIOResponse
import com.telletra.navigator.biometrics.model.UserData
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdk
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkException
import com.telletra.navigator.biometrics.model.sdk.error.HttpError
import com.telletra.navigator.BiometricsFlag
import com.telletra.navigator.storage.SettingsStore
import com.telletra.navigator.onboarding.view.contract.OnboardingView
import com.telletra.navigator.util.CoroutineScopeHolder
import io.branch.referral.BranchError
import kotlinx.coroutines.launch

class OnboardingPresenter(private val view: OnboardingView, private val biometricsSdk: BiometricsSdk): CoroutineScopeHolder() {
    /**
     * Unlocked data from the last repository request that returned data, kept so resumeUnlock can
     * route again.
     */
    private var userData: UserData? = null
    /**
     * SDK verdict for userData. It is true when the credential is valid and false when invalid or
     * the member is not found. It is null before any check or after a failed one.
     */
    private var unlockResult: Boolean? = null
    private var shouldUnlock: Boolean = false  // True while an unlock request is in progress.

    /**
     * Called when the screen comes back. While a request is still running it re-shows loading;
     * otherwise it repeats the routing with the stored values, which gives the registration prompt
     * when nothing has been stored yet.
     */
    fun resumeUnlock() {
        when (shouldUnlock) {
            true -> view.showLoading()
            else -> routeUnlockResult(unlockResult, userData)
        }
    }

    private fun unlockRegistrationData(data: BranchIOResponse) {
        // A null key or channel is sent as an empty string. The callback's second argument is
        // ignored: only whether data came back decides the path.
        BiometricsRepository.requestUnlock(data.dataLockKey ?: "", data.channel ?: "") { unlockedData, _ ->
            if (unlockedData != null) {
                userData = unlockedData
                // The credential check is a suspend call, so it runs in the scope provided by
                // CoroutineScopeHolder.
                scope.launch {
                    var checkFailed = false
                    try {
                        unlockResult = biometricsSdk.isCredentialValid(unlockedData.ffpNumber, unlockedData.airlineCode)
                    } catch (exception: BiometricsSdkException) {
                        // Only MEMBER_NOT_FOUND counts as invalid. Other SDK errors clear
                        // unlockResult and show the retry state instead of routing.
                        if (exception.error == HttpError.MEMBER_NOT_FOUND) {
                            unlockResult = false
                        } else {
                            unlockResult = null
                            checkFailed = true
                        }
                    } finally {
                        // The finally block runs on every outcome, so the in-flight flag is
                        // cleared and loading hidden. An exception other than
                        // BiometricsSdkException still routes with whatever unlockResult already
                        // held, then propagates.
                        shouldUnlock = false
                        view.hideLoading()
                        if (checkFailed) {
                            view.showRetry()
                        } else {
                            routeUnlockResult(unlockResult, userData)
                        }
                    }
                }
            } else {
                // No data came back, so the request ends with a retry offer and no routing.
                shouldUnlock = false
                view.hideLoading()
                view.showRetry()
            }
        }
    }

    fun checkRegistrationState(branchIOResponse: BranchIOResponse?) {
        // The listener runs whether or not the fetch succeeded, so the flag check below always
        // happens after the fetch attempt.
        Firebase.remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            Firebase.remoteConfig.activate()
            if (!BiometricsFlag.isBiometricsEnabled()) {
                Log.d("App", "${BiometricsFlag.isBiometricsEnabled()}")
                view.showRegistrationPrompt()
                return@addOnCompleteListener
            }
            // On first run the biometric prompt takes over. The loading indicator and registration
            // prompt below are suppressed, but the unlock still starts.
            val isFirstRun = SettingsStore().isBiometricsFirstRun()
            if(isFirstRun) {
                view.showBiometricPrompt()
            }

            // Example: a dataLockKey of "  " fails isNotBlank and falls to the blank branch. A
            // null response or null key falls to the registration branch.
            if (branchIOResponse != null && branchIOResponse.dataLockKey?.isNotBlank() == true) {    // Data payload present, attempt unlocking.
                if (!isFirstRun) {
                    view.showLoading()
                }
                // Set before the request so resumeUnlock shows loading until a completion path
                // clears it.
                shouldUnlock = true
                unlockRegistrationData(branchIOResponse)
            } else if (branchIOResponse?.dataLockKey != null) { // Blank data payload.
                view.showInvalidData()
            } else { // No data payload present, prompt registration.
                if (!isFirstRun) {
                    view.showRegistrationPrompt()
                }
            }
        }
    }

    /**
     * Waits for the Remote Config fetch like checkRegistrationState, then ends any in-flight
     * unlock and shows the Branch error code.
     */
    fun onBranchError(branchError: BranchError) {
        Firebase.remoteConfig.fetchAndActivate().addOnCompleteListener {
            view.hideLoading()
            shouldUnlock = false
            view.showBranchError(branchError.errorCode)
        }
    }

    private fun routeUnlockResult(validData: Boolean?, userData: UserData?) {
        // On first run nothing is shown here; the biometric prompt from checkRegistrationState
        // stays in charge.
        val isFirstRun = SettingsStore().isBiometricsFirstRun()
        if(isFirstRun) {
            return
        }
        // True (the member is registered) opens the unlock screen and false opens registration. If
        // either value is missing, the registration prompt is shown instead.
        if (validData != null && userData != null) {
            if (validData) {
                view.showUnlockScreen(userData)
            } else {
                view.showRegistrationScreen(userData)
            }
        } else {
            view.showRegistrationPrompt()
        }
    }
}
