/*
 * Wraps the callback-based biometric SDK objects behind suspend functions. Each function starts
 * one SDK call inside suspendCoroutine and resumes through a shared response handler.
 * fetchMemberCount runs SDK initialization and moves the shared state field from INITIALIZING to
 * INITIALIZED or INITIALIZATION_FAILED. A few calls poll that field through waitForInitialization
 * before sending their request. SDK failures become a BiometricsSdkException carrying a mapped
 * error code, or a session-timeout exception for calls that opt into the 401 check. Every SDK
 * object is built lazily, and getInstance hands out one shared service.
 */
package com.telletra.navigator.biometrics.model.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.zenlabex.biometric.sdk.BiometricCore
import com.zenlabex.biometric.sdk.BiometricEnrollment
import com.zenlabex.biometric.sdk.MemberManager
import com.zenlabex.biometric.sdk.NotificationManager
import com.zenlabex.biometric.sdk.data.AddMemberRequest
import com.zenlabex.biometric.sdk.data.ChangePasswordRequest
import com.zenlabex.biometric.sdk.data.ConsentTemplateConfig
import com.zenlabex.biometric.sdk.data.GetMemberConsentResponse
import com.zenlabex.biometric.sdk.data.IdDocumentType
import com.zenlabex.biometric.sdk.data.MemberAccountStatus
import com.zenlabex.biometric.sdk.data.MemberConsentInfo
import com.zenlabex.biometric.sdk.data.MemberCredentials
import com.zenlabex.biometric.sdk.data.MemberInfo
import com.zenlabex.biometric.sdk.data.MemberLoginRequest
import com.zenlabex.biometric.sdk.data.MemberRefInfo
import com.zenlabex.biometric.sdk.data.MemberVerifySecurityQAnswers
import com.zenlabex.biometric.sdk.data.NECErrorResponse
import com.zenlabex.biometric.sdk.data.PasswordType
import com.zenlabex.biometric.sdk.data.ResetPasswordRequest
import com.zenlabex.biometric.sdk.data.ResponseHandler
import com.zenlabex.biometric.sdk.data.SecurityQuestion
import com.zenlabex.biometric.sdk.data.ValidationResponse
import com.zenlabex.biometric.sdk.data.VerifyCredentialsResponse
import com.telletra.navigator.biometrics.model.sdk.error.ApiError
import com.telletra.navigator.biometrics.model.sdk.error.BiometricErrorCode
import com.telletra.navigator.biometrics.model.sdk.error.BiometricsSdkServerException
import com.telletra.navigator.biometrics.model.sdk.error.HttpError
import com.telletra.navigator.util.toLanguageCode
import com.telletra.navigator.util.toLanguageName
import java.net.HttpURLConnection
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.delay

internal class BiometricsSdkService private constructor(context: Context) : BiometricsSdk {

    companion object {
        private var instance: BiometricsSdkService? = null

        /**
         * Only the first call builds the service, so the context passed on any later call is
         * ignored and the first context stays captured by the lazy initializers.
         */
        fun getInstance(context: Context): BiometricsSdkService {
            if (instance == null) {
                instance = BiometricsSdkService(context)
            }
            return instance!!
        }
    }

    /**
     * Written by fetchMemberCount and InitializeCallback and read by waitForInitialization. It
     * stays NOT_INITIALIZED until fetchMemberCount has been called at least once.
     */
    private var state = BiometricsSdk.InitializationState.NOT_INITIALIZED

    /**
     * Each SDK entry point is created on first access from the application context of the context
     * given to the constructor.
     */
    private val biometricCore: BiometricCore by lazy {
        BiometricCore.newInstance(context.applicationContext)
    }

    private val memberManager: MemberManager by lazy {
        MemberManager.newInstance(context.applicationContext)
    }

    private val biometricEnrollment: BiometricEnrollment by lazy {
        BiometricEnrollment.newInstance(context.applicationContext)
    }

    @delegate:SuppressLint("unused")
    private val notificationHandler: NotificationManager by lazy {
        NotificationManager.newInstance(context.applicationContext)
    }

    /**
     * Read once from the first configured locale and then cached, so a locale change after first
     * use does not reach this instance. Requests receive it through toLanguageCode or
     * toLanguageName.
     */
    private val language: String by lazy {
        val configuration: Configuration = context.resources.configuration
        val locales = configuration.locales
        val defaultLocale: Locale = locales[0]
        defaultLocale.language ?: "en"
    }

    private val crashlytics: FirebaseCrashlytics by lazy {
        FirebaseCrashlytics.getInstance()
    }

    /**
     * Sets INITIALIZING before starting the SDK call so that waitForInitialization keeps polling.
     * The caller then suspends until InitializeCallback resumes with the SDK's Int or with a
     * BiometricsSdkException.
     */
    override suspend fun fetchMemberCount(): Int = suspendCoroutine { continuation ->
        state = BiometricsSdk.InitializationState.INITIALIZING
        biometricCore.initialize(InitializeCallback(continuation), null, true)
    }

    /**
     * Handles only the initialize call. Unlike createCallback, it also updates the shared state
     * and never checks for a 401 session timeout.
     */
    private inner class InitializeCallback(private val cont: Continuation<Int>) : ResponseHandler<NECErrorResponse, Int> {
        override fun onSuccess(value: Int) {
            traceCall("initialize::onSuccess ${Gson().toJson(value)}")
            state = BiometricsSdk.InitializationState.INITIALIZED
            cont.resume(value)
        }

        override fun onFailure(error: NECErrorResponse) {
            // Any exception thrown while logging, serializing or resuming is recorded to
            // Crashlytics rather than propagating back into the SDK's callback thread. For
            // example, resuming an already resumed continuation throws IllegalStateException.
            try {
                logMessage(error.toString())
                traceCall("initialize::onFailure ${Gson().toJson(error)}")
                state = BiometricsSdk.InitializationState.INITIALIZATION_FAILED
                cont.resumeWithException(BiometricsSdkException(error.toSdkError()))
            } catch (ex: Exception) {
                FirebaseCrashlytics.getInstance().recordException(ex)
                FirebaseCrashlytics.getInstance().log("Biometric Initialization:" + ex.message)
            }

        }
    }

    /**
     * No session check is requested here, so an SDK 401 reaches toSdkError and becomes
     * HTTP_UNKNOWN_ERROR rather than a session-timeout exception.
     */
    override suspend fun listSecurityQuestions(): ArrayList<SecurityQuestion> = suspendCoroutine { continuation ->
        traceCall("getSecurityQuestionsList")
        val lang = toLanguageCode(language)
        memberManager.getSecurityQuestionsList(lang, createCallback(false, continuation))
    }

    override suspend fun getConsentStatus(): Int = suspendCoroutine { continuation ->
        memberManager.deleteMember(createCallback(true, continuation))
    }

    /**
     * Polls until initialization has left NOT_INITIALIZED or INITIALIZING, or the retries run out,
     * before asking for the member status. A 401 from the SDK surfaces as
     * BiometricsSessionTimedOutException.
     */
    override suspend fun getAccountStatus(): MemberAccountStatus {
        waitForInitialization()
        return suspendCoroutine { continuation ->
            traceCall("getMemberStatus")
            biometricEnrollment.memberStatus(createCallback(true, continuation))
        }
    }

    override suspend fun getEnrollmentStatus(): Int = suspendCoroutine { continuation ->
        memberManager.logout(createCallback(false, continuation))
    }

    /**
     * The account number and PIN are passed to the SDK unchanged, and errors are mapped without
     * the 401 session check.
     */
    override suspend fun fetchSecurityQuestionsFor(accountNumber: String, pinCode: String): List<SecurityQuestion> =
        suspendCoroutine { continuation ->
            traceCall("getMemberSecurityQuestions")
            memberManager.getMemberSecurityQuestions(accountNumber, pinCode, createCallback(false, continuation))
        }

    /**
     * Uses the session check, so an expired session reaches the caller as
     * BiometricsSessionTimedOutException.
     */
    override suspend fun fetchMemberConsent(): GetMemberConsentResponse = suspendCoroutine { continuation ->
        traceCall("getMemberConsent")
        biometricEnrollment.getMemberConsent(createCallback(true, continuation))
    }

    /**
     * Waits for initialization first, because this call can be issued while fetchMemberCount is
     * still running.
     */
    override suspend fun isCredentialValid(accountNumber: String, pinCode: String): Boolean {
        waitForInitialization()
        return suspendCoroutine { continuation ->
            traceCall("isMemberRegistered")
            memberManager.isMemberRegistered(accountNumber, pinCode, createCallback(false, continuation))
        }
    }

    /**
     * The verification code is sent as PIN-type credentials. The language goes in as a name
     * through toLanguageName, whereas the consent and question calls send a code.
     */
    override suspend fun registerMember(
        verificationCodeString: String,
        verificationCodeType: String,
        pin: String, confirmationPin: String,
        accountNumber: String,
        securityQuestions: ArrayList<SecurityQuestion>
    ): Int = suspendCoroutine { continuation ->
        val lang = toLanguageName(language)
        val request = AddMemberRequest(
            MemberInfo(verificationCodeType, pin),
            MemberRefInfo(confirmationPin, accountNumber),
            MemberCredentials(verificationCodeString, PasswordType.PIN),
            securityQuestions,
            null,
            lang
        )
        memberManager.signUp(request, createCallback(false, continuation))
    }

    /**
     * Waits for initialization, then sends the first two strings as the member reference and the
     * PIN as PIN-type credentials.
     */
    override suspend fun submitVerificationCode(
        beneficiaryString: String,
        notesString: String,
        pin: String
    ): Int {
        waitForInitialization()
        return suspendCoroutine { continuation ->
            val request =
                MemberLoginRequest(MemberRefInfo(beneficiaryString, notesString), MemberCredentials(pin, PasswordType.PIN))
            memberManager.login(request, createCallback(false, continuation))
        }
    }

    /**
     * The consent template is requested in the device language, converted by toLanguageCode.
     */
    override suspend fun getConsentTemplate(): ConsentTemplateConfig = suspendCoroutine { continuation ->
        traceCall("getConsent")
        val lang = toLanguageCode(language)
        biometricEnrollment.getConsent(lang, createCallback(false, continuation))
    }

    override suspend fun submitConsent(memberConsentInfo: MemberConsentInfo): Int = suspendCoroutine { continuation ->
        traceCall("updateMemberConsent")
        biometricEnrollment.updateMemberConsent(memberConsentInfo, createCallback(true, continuation))
    }

    /**
     * The SDK's ValidationResponse is screened in createCallback's onSuccess, so a document judged
     * invalid can still end in an exception even though the SDK reported success.
     */
    override suspend fun validateDocument(
        idDocumentType: IdDocumentType,
        frontCardImage: Bitmap,
        backCardImage: Bitmap
    ): ValidationResponse = suspendCoroutine { continuation ->
        traceCall("submitImagesForEnrollment")
        biometricEnrollment.submitImagesForEnrollment(
            idDocumentType,
            frontCardImage,
            backCardImage,
            createCallback(true, continuation)
        )
    }

    override suspend fun updateMemberProfile(beneficiaryString: String, notesString: String, pin: String,
                                       verificationCodeString: String,): Int =
        suspendCoroutine { continuation ->
            traceCall("resetPassword")
            val request = ResetPasswordRequest(
                MemberRefInfo(beneficiaryString, notesString),
                MemberCredentials(pin, PasswordType.PIN),
                verificationCodeString
            )
            memberManager.resetPassword(request, createCallback(false, continuation))
        }

    /**
     * The security answers travel with a member reference built from the account number and PIN.
     * No session check is applied.
     */
    override suspend fun verifyCredentials(
        accountNumber: String, pin: String, securityQuestions: ArrayList<SecurityQuestion>
    ): VerifyCredentialsResponse = suspendCoroutine { continuation ->
        val request = MemberVerifySecurityQAnswers(MemberRefInfo(accountNumber, pin), securityQuestions)
        memberManager.verifyMemberFromSecurityAnswers(request, createCallback(false, continuation))
    }

    override suspend fun enrollFingerprint(existingPinCode: String, newPinCode: String): Int =
        suspendCoroutine { continuation ->
            traceCall("changePassword")
            val request = ChangePasswordRequest(
                existingPinCode, newPinCode, PasswordType.PIN)
            memberManager.changePassword(request, createCallback(true, continuation))
        }

    /**
     * Runs at most 11 passes, for retry values 10 down to 0, each with a one-second delay, so it
     * waits about 11 seconds at most. It then returns whatever the state is, and the caller goes
     * on with its request.
     */
    private suspend fun waitForInitialization() {
        var retry = 10
        while (retry >= 0) {
            if (state == BiometricsSdk.InitializationState.NOT_INITIALIZED ||
                state == BiometricsSdk.InitializationState.INITIALIZING) {
                traceCall("SDK not initialized... waiting... $retry")
                delay(1000)
                retry--
            } else {
                break
            }
        }
    }

    /**
     * Bridges one SDK callback to a continuation, which must be resumed exactly once. sessionCheck
     * decides whether an HTTP 401 means a timed-out session or an ordinary mapped error.
     */
    private fun <R> createCallback(
        sessionCheck: Boolean,
        cont: Continuation<R>
    ): ResponseHandler<NECErrorResponse, R> {
        return object : ResponseHandler<NECErrorResponse, R> {
            override fun onFailure(error: NECErrorResponse) {
                traceCall("onFailure: ${Gson().toJson(error)}")
                logMessage(error.toString())
                // For example, a 401 with sessionCheck true gives
                // BiometricsSessionTimedOutException, while the same 401 with sessionCheck false
                // goes to toSdkError and becomes HTTP_UNKNOWN_ERROR.
                if (sessionCheck && error.HTTPResponseCode == 401) {
                    cont.resumeWithException(BiometricsSessionTimedOutException())
                } else {
                    cont.resumeWithException(BiometricsSdkException(error.toSdkError()))
                }
            }

            override fun onSuccess(value: R) {
                traceCall("onSuccess: $value")
                traceCall("onSuccess ${Gson().toJson(value)}")
                // A ValidationResponse is accepted as success only when success is non-null and
                // valid is true. Otherwise an error code that ApiError recognizes is thrown, and
                // an unrecognized or missing code lets the response through unchanged for the
                // caller to inspect.
                if (value is ValidationResponse) {
                    val code = value.error?.code.fromApiCode()
                    if (value.success != null && value.valid) {
                        cont.resume(value)
                    } else if (code != ApiError.API_UNKNOWN_ERROR) {
                        cont.resumeWithException(BiometricsSdkException(code))
                    } else {
                        cont.resume(value)
                    }
                } else {
                    cont.resume(value)
                }
            }
        }
    }

    /**
     * Maps SDK failures by HTTP code. -1000 is treated as a network error keyed by
     * ResponseMessage. 400 keeps the server's text. 500 uses the body's API code when recognised.
     * Any other code becomes HTTP_UNKNOWN_ERROR.
     */
    private fun NECErrorResponse.toSdkError(): BiometricErrorCode = when (this.HTTPResponseCode) {
        -1000 -> ResponseMessage.fromNetworkError()
        // The text is chosen in order: ResponseMessage first, then the body's originalMessage, and
        // an empty string when both are null.
        HttpURLConnection.HTTP_BAD_REQUEST -> BiometricsSdkServerException(
            ResponseMessage ?: ResponseBody?.errorMessage?.originalMessage ?: ""
        )

        // For example, a 500 whose body code ApiError.fromCode recognizes returns that ApiError.
        // An unrecognized or null code yields API_UNKNOWN_ERROR, which is swapped for a server
        // exception carrying originalMessage.
        HttpURLConnection.HTTP_INTERNAL_ERROR -> ResponseBody?.errorMessage?.code.fromApiCode().let {
            if (it == ApiError.API_UNKNOWN_ERROR)
                BiometricsSdkServerException(ResponseBody?.errorMessage?.originalMessage ?: "")
            else
                it
        }

        else -> HttpError.HTTP_UNKNOWN_ERROR
    }

    /**
     * The message is appended directly after the "Biometrics" prefix with no separator, and it
     * goes to the Crashlytics log instead of being thrown.
     */
    fun logMessage(msg: String) {
        crashlytics.log("Biometrics" + msg)
    }

    /**
     * The nullable receiver lets missing codes from the SDK go straight to ApiError.fromCode,
     * which decides what a null code maps to.
     */
    private fun String?.fromApiCode(): ApiError {
        return ApiError.fromCode(this)
    }

    /**
     * Used only for the -1000 case, where ResponseMessage is treated as a network error code and
     * resolved through HttpError.fromCode.
     */
    private fun String?.fromNetworkError(): HttpError {
        return HttpError.fromCode(this)
    }

    private fun traceCall(trace: String) {
        // Tracing is a no-op.
    }
}
