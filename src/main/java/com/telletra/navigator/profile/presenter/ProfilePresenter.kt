/*
 * Loads a member's biometric account status and consent choices through the SDK on the holder's
 * scope, mirrors them into airline and airport option lists, and pushes the results to the view.
 * loadProfileData has to complete a logged-in load first, because it sets the lateinit template
 * fields that updateConsentTerms and the registered option getters read, and reading them unset
 * throws. updateConsentTerms changes the local lists at once and rolls them back only if
 * submission fails with an SDK error. Each coroutine brackets its work with showContent and
 * hideContent.
 */
package com.telletra.navigator.profile.presenter

import com.zenlabex.biometric.sdk.data.ConsentConfig
import com.zenlabex.biometric.sdk.data.ConsentOption
import com.zenlabex.biometric.sdk.data.ConsentStatus
import com.zenlabex.biometric.sdk.data.ConsentTemplateConfig
import com.zenlabex.biometric.sdk.data.MemberAccountStatus
import com.zenlabex.biometric.sdk.data.MemberConsent
import com.zenlabex.biometric.sdk.data.MemberConsentInfo
import com.telletra.navigator.biometrics.model.BiometricsRepository
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdk
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkException
import com.telletra.navigator.biometrics.model.sdk.BiometricsSessionTimedOutException
import com.telletra.navigator.registration.ProfileUserData
import com.telletra.navigator.profile.view.security.FrequentFlyerView
import com.telletra.navigator.util.CoroutineScopeHolder
import kotlinx.coroutines.launch

class ProfilePresenter(
    private val view: FrequentFlyerView,
    private val biometricsSdk: BiometricsSdk,
) : CoroutineScopeHolder() {

    /**
     * Set true only when both memberStatus and memberRefList are non-empty; SDK errors and logout
     * reset it to false.
     */
    private var loggedIn: Boolean = false

    /**
     * Assigned only on a logged-in load; updateConsentTerms builds its request header from it.
     */
    private lateinit var currentConsentTerms: ConsentTemplateConfig

    /**
     * Template entry of type AIRPORT, used as the base that updateConsentTerms copies with new
     * options.
     */
    private lateinit var registeredAirports: ConsentConfig

    private lateinit var registeredAirlines: ConsentConfig

    private val airports = arrayListOf<ConsentOption>()
    private val airlines = arrayListOf<ConsentOption>()

    /**
     * Same list object as airlines, so callers see every in-place clear and addAll.
     */
    val airlineConsentOptions = airlines

    val airportConsentOptions = airports

    /**
     * Throws if no CARRIER template has been loaded yet.
     */
    val registeredAirlineOptions
        get() = registeredAirlines.consentOptions

    val registeredAirportOptions
        get() = registeredAirports.consentOptions

    fun loadProfileData() {
        scope.launch {
            view.showContent()
            try {
                val status = biometricsSdk.getAccountStatus()
                // Example: status "ACTIVE" with an empty memberRefList gives false, so only
                // hideLoading runs.
                loggedIn = status.memberStatus.isNotEmpty() && status.memberRefList.isNotEmpty()
                if (loggedIn) {
                    currentConsentTerms = biometricsSdk.getConsentTemplate()
                    val response = biometricsSdk.fetchMemberConsent()
                    // Runs before applyAccountStatus, so the option lists are filled before the
                    // view gets the user data.
                    applyConsentConfigs(
                        currentConsentTerms,
                        response.currentMemberConsent
                    )
                    applyAccountStatus(status)
                } else {
                    view.hideLoading()
                }
            } catch (e: BiometricsSdkException) {
                loggedIn = false
                view.hideLoading()
            } catch (e: BiometricsSessionTimedOutException) {
                loggedIn = false
                view.hideLoading()
            } finally {
                view.hideContent()
            }
        }
    }

    fun deleteAccount() {
        scope.launch {
            view.showContent()
            try {
                val code = biometricsSdk.getConsentStatus()
                // Any code of 200 or more hides loading, and any lower code shows an error.
                if (code >= 200) {
                    view.hideLoading()
                } else {
                    view.showError()
                }
            } catch (e: BiometricsSdkException) {
                view.showError()
            } catch (e: BiometricsSessionTimedOutException) {
                // A timed-out session dismisses the dialog and shows no error.
                view.dismissDialog()
            }
            view.hideContent()
        }
    }

    /**
     * Clears and refills rather than reassigning, so the exposed list objects keep their identity.
     */
    private fun replaceOptions(
        newAirlines: ArrayList<ConsentOption>,
        newAirports: ArrayList<ConsentOption>
    ) {
        airports.clear()
        airports.addAll(newAirports)
        airlines.clear()
        airlines.addAll(newAirlines)
    }

    private fun applyAccountStatus(status: MemberAccountStatus) {
        // Only the first reference is used; loadProfileData calls this only when the list is
        // non-empty.
        val memberRef = status.memberRefList[0].memberRef
        val airlineCode = status.memberRefList[0].sourceCode
        val isNew = status.memberStatus == "NEW"
        // Both callbacks send the same user data, and the name falls back to the code. Example:
        // code "XY" absent from the list, or a failed fetch, gives airlineName "XY".
        BiometricsRepository.fetchAirlines(
            { list ->
                val airline = list.map { airlineRegistration -> airlineRegistration.airline }
                    .find { it.code == airlineCode }
                val airlineName = airline?.name ?: airlineCode
                view.showAirport(
                    ProfileUserData(
                        ffid = memberRef,
                        airlineCode = airlineCode,
                        airlineName = airlineName,
                        profileIncomplete = isNew
                    )
                )
            },
            {
                view.showAirport(
                    ProfileUserData(
                        ffid = memberRef,
                        airlineCode = airlineCode,
                        airlineName = airlineCode,
                        profileIncomplete = isNew
                    )
                )
            }
        )
        // For a non-NEW member, consent not AVAILABLE opens the add-airline form; an AVAILABLE but
        // INACTIVE member gets the loading state.
        if (!isNew) {
            if (status.consentStatus != ConsentStatus.AVAILABLE) {
                view.showAddAirlineForm()
            } else if (status.memberStatus == "INACTIVE") {
                view.showLoading()
            }
        }
        // Any status other than NEW, ACTIVE or INACTIVE logs out and shows the empty state.
        if (status.memberStatus != "NEW" &&
            status.memberStatus != "ACTIVE" &&
            status.memberStatus != "INACTIVE"
        ) {
            logout(true)
        }
    }

    private fun applyConsentConfigs(
        configs: ConsentTemplateConfig,
        consent: MemberConsent
    ) {
        // consent template for airlines
        configs.consents?.firstOrNull { it.consentType == "CARRIER" }?.let {
            // Without a CARRIER template the field keeps its earlier value, or stays uninitialized
            // on the first load.
            registeredAirlines = it
        }
        // consent template for airports
        configs.consents?.firstOrNull { it.consentType == "AIRPORT" }?.let {
            registeredAirports = it
        }

        consent.memberConsentOptions?.firstOrNull { it.consentType == "CARRIER" }?.consentOptions?.let {
            // An empty member option list leaves the current list untouched.
            if (it.isNotEmpty()) {
                airlines.clear()
                airlines.addAll(it)
            }
        }
        consent.memberConsentOptions?.firstOrNull { it.consentType == "AIRPORT" }?.consentOptions?.let {
            if (it.isNotEmpty()) {
                airports.clear()
                airports.addAll(it)
            }
        }
    }

    fun updateConsentTerms(
        airlines: ArrayList<ConsentOption>,
        airports: ArrayList<ConsentOption>,
    ) {
        // Copies are taken first because replaceOptions mutates these same lists, and the rollback
        // needs the old contents.
        val previousAirlines = ArrayList(this.airlines)
        val previousAirports = ArrayList(this.airports)
        replaceOptions(airlines, airports)
        val consents = arrayListOf<ConsentConfig>()
        // An empty selection leaves that consent type out of the request, although the local list
        // has already been cleared.
        if (airlines.isNotEmpty()) {
            consents.add(
                registeredAirlines.copy(
                    consentOptions = airlines
                )
            )
        }
        if (airports.isNotEmpty()) {
            consents.add(
                registeredAirports.copy(
                    consentOptions = airports
                )
            )
        }

        // Missing template fields default to an empty id, version 1 and language "en".
        val consentInfo = MemberConsentInfo(
            consentTemplateId = currentConsentTerms.templateId ?: "",
            termsOfUse = currentConsentTerms.termsOfUse,
            consentTemplateVersion = currentConsentTerms.version ?: 1,
            consentTemplateLanguage = currentConsentTerms.language ?: "en",
            memberConsent = MemberConsent(
                effectiveDate = currentConsentTerms.effectiveDate,
                expiryDate = currentConsentTerms.expiryDate,
                memberConsentOptions = consents
            )
        )
        // The request is built synchronously and submitted asynchronously; an SDK failure restores
        // the previous options.
        scope.launch {
            try {
                biometricsSdk.submitConsent(consentInfo)
            } catch (e: BiometricsSdkException) {
                // Only an SDK error restores the previous lists; a timeout keeps the new ones
                // locally.
                replaceOptions(previousAirlines, previousAirports)
            } catch (e: BiometricsSessionTimedOutException) {
                view.dismissDialog()
            }
        }
    }

    fun logout(showLoginForm: Boolean = false) {
        scope.launch {
            view.showContent()
            try {
                // The returned status is ignored; any exception only shows the logout error before
                // the cleanup in finally.
                biometricsSdk.getEnrollmentStatus()
            } catch (e: Exception) {
                view.showLogoutError()
            } finally {
                loggedIn = false
                view.hideLoading()
                view.hideContent()
                // Only applyAccountStatus passes true here, for an unrecognised member status.
                if (showLoginForm) view.showEmptyState()
            }
        }
    }

}
