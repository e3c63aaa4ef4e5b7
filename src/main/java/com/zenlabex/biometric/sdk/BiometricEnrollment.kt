/*
 * Wraps the HTTP calls of a biometric enrollment flow: fetching consent templates, reading and
 * saving member consent, member status, and submitting a document scan with a selfie. Each
 * operation comes in two forms. One returns the Observable from HttpRequests. The other subscribes
 * to that Observable and routes the APIResponse to a ResponseHandler. Image submission reads the
 * shared State for the device public key and the demographic data. It encrypts both JPEGs with a
 * fresh pass phrase and encrypts that pass phrase with the public key. State.documentData must be
 * set before submitting, and it is cleared after a non-error response.
 */
package com.zenlabex.biometric.sdk

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import com.zenlabex.biometric.sdk.core.State
import com.zenlabex.biometric.sdk.core.network.HttpRequests
import com.zenlabex.biometric.sdk.core.utils.CryptoUtils
import com.zenlabex.biometric.sdk.data.APIResponse
import com.zenlabex.biometric.sdk.data.ConsentTemplateConfig
import com.zenlabex.biometric.sdk.data.DocumentPrecheckValidationRequestBo
import com.zenlabex.biometric.sdk.data.DocumentRequestBo
import com.zenlabex.biometric.sdk.data.GetMemberConsentResponse
import com.zenlabex.biometric.sdk.data.IdDocumentType
import com.zenlabex.biometric.sdk.data.ImageInfoBo
import com.zenlabex.biometric.sdk.data.ImageType
import com.zenlabex.biometric.sdk.data.LanguageCode
import com.zenlabex.biometric.sdk.data.MemberAccountStatus
import com.zenlabex.biometric.sdk.data.MemberConsentInfo
import com.zenlabex.biometric.sdk.data.NECErrorData
import com.zenlabex.biometric.sdk.data.NECErrorResponse
import com.zenlabex.biometric.sdk.data.NECErrorResponseBody
import com.zenlabex.biometric.sdk.data.ResponseHandler
import com.zenlabex.biometric.sdk.data.ValidationResponse
import io.reactivex.rxjava3.core.Observable
import java.io.ByteArrayOutputStream
import java.security.SecureRandom
import java.util.UUID

/**
 * Instances come only from the companion factories; mHttpApi carries out every network call made
 * by this class.
 */
class BiometricEnrollment private constructor(ctx: Context, private val mHttpApi: HttpRequests){
    companion object {
        fun newInstance(ctx: Context): BiometricEnrollment {
            return BiometricEnrollment(ctx, HttpRequests.newInstance(ctx))
        }

        /**
         * Lets a caller inject its own HttpRequests instead of the one built from the Context; it
         * is internal, so only code in the same module can reach it.
         */
        internal fun testNewInstance(ctx: Context, httpApi: HttpRequests): BiometricEnrollment{
            return BiometricEnrollment(ctx, httpApi)
        }
    }

    fun getConsent(language: LanguageCode, handler: ResponseHandler<NECErrorResponse, ConsentTemplateConfig>) {
        // No scheduler is applied here, so the handler runs on whatever thread the Observable
        // emits on. An error response goes to onFailure with the body from failureResponse. A
        // stream error becomes a failure with code -1000, no body and the exception message.
        getConsent(language).subscribe( {res ->
            if(res.error){
                handler.onFailure(res.failureResponse!!)
            }else{
                handler.onSuccess(res.successResponse!!)
            }
        },{ex ->
            handler.onFailure(NECErrorResponse(-1000,null, ex.message))
        })
    }

    fun getLatestConsent(lang: LanguageCode, handler: ResponseHandler<NECErrorResponse, ConsentTemplateConfig>) {
        getLatestConsent(lang).subscribe( {res ->
            if(res.error){
                handler.onFailure(res.failureResponse!!)
            }else{
                handler.onSuccess(res.successResponse!!)
            }
        },{ex ->
            handler.onFailure(NECErrorResponse(-1000,null, ex.message))
        })
    }

    fun getMemberConsent(handler: ResponseHandler<NECErrorResponse, GetMemberConsentResponse>) {
        getMemberConsent().subscribe( {res ->
            if(res.error){
                handler.onFailure(res.failureResponse!!)
            }else{
                handler.onSuccess(res.successResponse!!)
            }
        },{ex ->
            handler.onFailure(NECErrorResponse(-1000,null, ex.message))
        })
    }

    fun memberStatus(handler: ResponseHandler<NECErrorResponse, MemberAccountStatus>) {
        memberStatus().subscribe( {res ->
            if(res.error){
                handler.onFailure(res.failureResponse!!)
            }else{
                handler.onSuccess(res.successResponse!!)
            }
        },{ex ->
            handler.onFailure(NECErrorResponse(-1000,null, ex.message))
        })
    }

    fun submitImagesForEnrollment(docType: IdDocumentType, docScan: Bitmap, faceScan: Bitmap, handler: ResponseHandler<NECErrorResponse, ValidationResponse>) {
        submitImagesForEnrollment(docType, docScan, faceScan).subscribe( {res ->
            if(res.error){
                handler.onFailure(res.failureResponse!!)
            }else{
                handler.onSuccess(res.successResponse!!)
            }
        },{ex ->
            handler.onFailure(NECErrorResponse(-1000,null, ex.message))
        })
    }

    fun updateMemberConsent(memberConsent: MemberConsentInfo, handler: ResponseHandler<NECErrorResponse, Int>) {
        updateMemberConsent(memberConsent).subscribe( {res ->
            if(res.error){
                handler.onFailure(res.failureResponse!!)
            }else{
                handler.onSuccess(res.successResponse!!)
            }
        },{ex ->
            handler.onFailure(NECErrorResponse(-1000,null, ex.message))
        })
    }

    /**
     * The plain Observable forms below forward directly to HttpRequests and leave subscribing and
     * threading to the caller.
     */
    fun getConsent(language: LanguageCode): Observable<APIResponse<ConsentTemplateConfig>> {
        return mHttpApi.v1GenericConsentGet(language)
    }

    fun getLatestConsent(lang: LanguageCode): Observable<APIResponse<ConsentTemplateConfig>> {
        return mHttpApi.v1GenericConsentLatestGet(lang)
    }

    fun getMemberConsent(): Observable<APIResponse<GetMemberConsentResponse>> {
        return mHttpApi.v1MemberConsentGet()
    }

    fun memberStatus(): Observable<APIResponse<MemberAccountStatus>> {
        return mHttpApi.v1MemberStatusGet()
    }

    fun submitImagesForEnrollment(docType: IdDocumentType, docScan: Bitmap, faceScan: Bitmap): Observable<APIResponse<ValidationResponse>> {
        // When State.device or its key is null, the literal fallback string is what gets passed to
        // CryptoUtils.encrypt as the public key.
        val publicKey = State.device?.key?.publicKey ?:"no_key_found"
        // The images are encrypted with this pass phrase; the pass phrase itself is encrypted with the public key
        val passPhrase: ByteArray = newPassPhrase()
        val faceImgBaosJpeg = ByteArrayOutputStream();
        val docImgBaosJpeg = ByteArrayOutputStream()
        try {
            // Both bitmaps are written as JPEG at quality 95. Any exception here ends the call
            // with a single error response coded "-51", and no request is sent.
            faceScan.compress(Bitmap.CompressFormat.JPEG, 95, faceImgBaosJpeg)
            docScan.compress(Bitmap.CompressFormat.JPEG, 95, docImgBaosJpeg)
        } catch (e: Exception) {
            return Observable.just(
                APIResponse(
                    true, null, NECErrorResponse(0,
                        NECErrorResponseBody(NECErrorData("-51", null, "FAILED_IMAGE_CONVERSION", null)),null)))
        }
        // NO_WRAP keeps each Base64 string on one line with no line breaks inside the request
        // body.
        val encodedSelfieImage = Base64.encodeToString(CryptoUtils.encryptWithPassPhrase(faceImgBaosJpeg.toByteArray(), passPhrase), Base64.NO_WRAP)
        val encodedDocImage = Base64.encodeToString(CryptoUtils.encryptWithPassPhrase(docImgBaosJpeg.toByteArray(), passPhrase), Base64.NO_WRAP)
        val encodedPassPhrase = Base64.encodeToString(CryptoUtils.encrypt(passPhrase, publicKey), Base64.NO_WRAP)

        // This check runs after the images are already encrypted. With no demographic data, the
        // work is discarded and a "-52" error is emitted without a network call.
        if(State.documentData == null){
            return Observable.just(
                APIResponse(
                    true, null, NECErrorResponse(0,
                        NECErrorResponseBody(NECErrorData("-52", null, "DEMOGRAPHICS_NOT_READ", null)),null)))
        }

        // The request carries the document type value, the document image paired with
        // State.documentData, the selfie, the encrypted pass phrase and a random UUID generated
        // anew for each call.
        return mHttpApi.v1ValidatePrecheckedSaveDocument(DocumentPrecheckValidationRequestBo(
            docType.value,
            DocumentRequestBo(ImageInfoBo(ImageType.JPEG.value, encodedDocImage), State.documentData!!),
            ImageInfoBo(ImageType.JPEG.value, encodedSelfieImage),
            encodedPassPhrase,
            UUID.randomUUID().toString()
        )).map {res ->
            if(!res.error){
                // Clearing only on success keeps the demographics available for a retry after a
                // failed submission. A second submit after a success returns "-52" until
                // State.documentData is set again.
                State.documentData = null
            }
            res
        };
    }

    fun updateMemberConsent(memberConsent: MemberConsentInfo): Observable<APIResponse<Int>> {
        return mHttpApi.v1MemberSaveConsentPatch(memberConsent)
    }

    /**
     * Returns the UTF-8 bytes of the Base64 text rather than the raw random bytes. 32 random bytes
     * encode to 44 Base64 characters (11 groups of 4, with one "=" pad), so the pass phrase is 44
     * bytes long.
     */
    private fun newPassPhrase(): ByteArray {
        val randomBytes = ByteArray(32)
        SecureRandom().nextBytes(randomBytes)
        return Base64.encodeToString(randomBytes, Base64.NO_WRAP).toByteArray(Charsets.UTF_8)
    }
}
