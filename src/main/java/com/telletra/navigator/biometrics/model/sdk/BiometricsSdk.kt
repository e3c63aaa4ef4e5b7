/*
 * Declares the suspending contract for the biometric operations: credential checks, consent
 * template and submission, member registration, fingerprint enrollment, document validation and
 * status queries. Every member is a suspend function, so callers must invoke it from a coroutine.
 * Several operations return a bare Int rather than a typed response, and the interface itself
 * gives those codes no meaning.
 */
package com.telletra.navigator.biometrics.model.sdk

import android.graphics.Bitmap
import com.zenlabex.biometric.sdk.data.ConsentTemplateConfig
import com.zenlabex.biometric.sdk.data.GetMemberConsentResponse
import com.zenlabex.biometric.sdk.data.IdDocumentType
import com.zenlabex.biometric.sdk.data.MemberAccountStatus
import com.zenlabex.biometric.sdk.data.MemberConsentInfo
import com.zenlabex.biometric.sdk.data.SecurityQuestion
import com.zenlabex.biometric.sdk.data.ValidationResponse
import com.zenlabex.biometric.sdk.data.VerifyCredentialsResponse

interface BiometricsSdk {
    /**
     * Setup lifecycle states. No member of this interface takes or returns this type.
     */
    enum class InitializationState {
        NOT_INITIALIZED, INITIALIZING, INITIALIZED, INITIALIZATION_FAILED
    }

    suspend fun verifyCredentials(
        firstName: String,
        lastName: String,
        securityQuestions: ArrayList<SecurityQuestion>
    ): VerifyCredentialsResponse

    suspend fun getConsentTemplate(): ConsentTemplateConfig

    suspend fun registerMember(
        code: String,
        signatureSvg: String,
        salutation: String,
        pid: String,
        docType: String,
        securityQuestions: ArrayList<SecurityQuestion>
    ): Int

    suspend fun fetchMemberConsent(): GetMemberConsentResponse

    suspend fun submitConsent(consentInfo: MemberConsentInfo): Int

    /**
     * Takes the earlier fingerprint value alongside the new one rather than the new value alone.
     */
    suspend fun enrollFingerprint(
        oldFingerprint: String,
        fingerprint: String
    ): Int

    suspend fun fetchMemberCount(): Int

    suspend fun fetchSecurityQuestionsFor(
        firstName: String,
        lastName: String
    ): List<SecurityQuestion>

    suspend fun listSecurityQuestions(): List<SecurityQuestion>

    suspend fun validateDocument(
        documentType: IdDocumentType,
        frontImage: Bitmap,
        backImage: Bitmap
    ): ValidationResponse

    suspend fun isCredentialValid(
        firstName: String,
        lastName: String
    ): Boolean

    suspend fun getAccountStatus(): MemberAccountStatus

    suspend fun getEnrollmentStatus(): Int

    suspend fun getConsentStatus(): Int

    suspend fun submitVerificationCode(code: String, consentId: String, memberId: String): Int

    suspend fun updateMemberProfile(
        ffp: String,
        airlineCode: String,
        pin: String,
        verificationKey: String
    ): Int
}
