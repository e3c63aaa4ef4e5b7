/*
 * Drives a biometrics sign-up screen. checkLoginStatus loads the consent template, picks out its
 * carrier and airport consents and checks account status, and it enables submit only if all of
 * these succeed. setSelectedOptions then builds the member consent from the chosen options and
 * that template. register then submits the consent and validates a passport against a face image
 * taken from BitmapHolder. The lateinit fields are shared state, so setSelectedOptions needs a
 * prior template load and register does nothing until setSelectedOptions has run.
 */
package com.telletra.navigator.biometrics.presenter

import android.graphics.Bitmap
import com.zenlabex.biometric.sdk.data.ConsentConfig
import com.zenlabex.biometric.sdk.data.ConsentOption
import com.zenlabex.biometric.sdk.data.ConsentTemplateConfig
import com.zenlabex.biometric.sdk.data.IdDocumentType
import com.zenlabex.biometric.sdk.data.MemberConsent
import com.zenlabex.biometric.sdk.data.MemberConsentInfo
import com.telletra.navigator.biometrics.model.BitmapHolder
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdk
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkException
import com.telletra.navigator.biometrics.model.sdk.BiometricsSessionTimedOutException
import com.telletra.navigator.biometrics.model.sdk.error.ApiError
import com.telletra.navigator.biometrics.model.sdk.error.BiometricsSdkServerException
import com.telletra.navigator.biometrics.model.sdk.error.HttpError
import com.telletra.navigator.biometrics.view.enrollment.SignUpView
import com.telletra.navigator.util.CoroutineScopeHolder
import kotlinx.coroutines.launch

class BiometricsProfileRegistrationPresenter(
    private val view: SignUpView,
    private val biometricsSdk: BiometricsSdk
) : CoroutineScopeHolder() {
    private lateinit var currentConsentTerms: ConsentTemplateConfig
    private lateinit var registeredAirlines: ConsentConfig
    private lateinit var registeredAirports: ConsentConfig
    /**
     * Its being initialized is what isRegistered reports, and only setSelectedOptions assigns it.
     */
    private lateinit var memberConsentInfo: MemberConsentInfo

    /**
     * Cleared only once checkLoginStatus gets through every call, and nothing here sets it back to
     * true.
     */
    private var needsLogin: Boolean = true

    val selectedAirlines = ArrayList<ConsentOption>()
    val selectedAirports = ArrayList<ConsentOption>()

    /**
     * Throws if read before a CARRIER consent has been stored by extractRegisteredConsents.
     */
    fun getRegisteredAirlines() = registeredAirlines.consentOptions
    fun getRegisteredAirports() = registeredAirports.consentOptions
    fun isRegistered() = ::memberConsentInfo.isInitialized
    fun isLoggedIn() = !needsLogin

    fun register() {
        // Returns silently, with no loading state, when no consent has been built or either bitmap
        // is missing.
        if (!::memberConsentInfo.isInitialized) return
        val document: Bitmap = BitmapHolder.firstBitmap ?: return
        val face: Bitmap = BitmapHolder.secondBitmap ?: return

        scope.launch {
            view.showLoading()
            try {
                // Consent is submitted before the document check, and an exception from either
                // call skips the success check.
                val accountStatusCode = biometricsSdk.submitConsent(memberConsentInfo)
                val validation = biometricsSdk.validateDocument(IdDocumentType.PASSPORT, face, document)
                // Both conditions must hold, so a status of 201 with a valid match hides the
                // password, while 201 with an invalid match does nothing further.
                if (accountStatusCode >= 200 && validation.valid) {
                    view.hidePassword()
                }
            } catch (e: BiometricsSessionTimedOutException) {
                view.resetForm()
            } catch (e: BiometricsSdkException) {
                // HttpError and ApiError share one branch, where only three ApiError values get
                // their own reaction and every other error shows the generic sign-up error.
                when (val error = e.error) {
                    is HttpError,
                    is ApiError -> {
                        if (error == ApiError.REJECT_NATIONALITY) {
                            try {
                                biometricsSdk.getConsentStatus()
                            } catch (ignored: Exception) {
                                // a failed status request still ends in showSuccess below
                            } finally {
                                view.showSuccess()
                            }
                        } else if (error == ApiError.NAME_MISMATCH) {
                            view.hideTerms()
                        } else if (error == ApiError.FACE_DOES_NOT_MATCH) {
                            view.showSubmitting()
                        } else {
                            view.showSignUpError()
                        }
                    }
                    is BiometricsSdkServerException -> view.showSignUpError(error.message)
                }
            } finally {
                // Runs after every outcome of the attempt, including after hidePassword on
                // success.
                view.showPassword()
            }
        }
    }

    fun checkLoginStatus() {
        scope.launch {
            view.clearFields()
            try {
                // The three calls run in order, and a failure at any of them leaves needsLogin
                // true and submit disabled, while showTerms runs either way.
                currentConsentTerms = biometricsSdk.getConsentTemplate()
                extractRegisteredConsents(currentConsentTerms)
                biometricsSdk.getAccountStatus()
                needsLogin = false
                view.setSubmitEnabled(true)
            } catch (e: BiometricsSdkException) {
                view.setSubmitEnabled(false)
            } catch (e: BiometricsSessionTimedOutException) {
                view.setSubmitEnabled(false)
            } finally {
                view.showTerms()
            }
        }
    }

    private fun extractRegisteredConsents(consentInfo: ConsentTemplateConfig) {
        // Only the first match of each type is used. A missing carrier consent is skipped, and a
        // missing airport consent returns early, so an earlier value, if any, stays in place.
        consentInfo.consents?.firstOrNull { it.consentType == "CARRIER" }?.let { registeredAirlines = it }
        registeredAirports = consentInfo.consents?.firstOrNull { it.consentType == "AIRPORT" } ?: return
    }

    fun setSelectedOptions(airlines: ArrayList<ConsentOption>, airports: ArrayList<ConsentOption>) {
        // The caller's lists are copied in, so later changes to them leave this selection
        // unchanged.
        selectedAirlines.clear()
        selectedAirlines.addAll(airlines)
        selectedAirports.clear()
        selectedAirports.addAll(airports)

        // An empty choice drops that consent, so two airlines and no airports give a single
        // carrier entry.
        val consents = ArrayList<ConsentConfig>()
        if (airlines.isNotEmpty()) {
            // The data-class copy keeps the template consent's other fields and swaps in only the
            // chosen options.
            val airlinesConsent = registeredAirlines.copy(consentOptions = airlines)
            consents.add(airlinesConsent)
        }
        if (airports.isNotEmpty()) {
            val airportsConsent = registeredAirports.copy(consentOptions = airports)
            consents.add(airportsConsent)
        }

        val memberConsent = MemberConsent(
            currentConsentTerms.effectiveDate,
            currentConsentTerms.expiryDate,
            consents
        )

        // Missing template values fall back to an empty id, version 1 and language en.
        memberConsentInfo = MemberConsentInfo(
            currentConsentTerms.templateId ?: "",
            currentConsentTerms.termsOfUse,
            currentConsentTerms.version ?: 1,
            currentConsentTerms.language ?: "en",
            memberConsent
        )
    }

}
