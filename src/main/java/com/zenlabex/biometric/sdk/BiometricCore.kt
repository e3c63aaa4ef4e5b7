/*
 * Loads a bundled JSON config asset into the shared `State` object and fills missing theme colours
 * with fallbacks. It then runs a chain of Rx network calls: tenant login, device registration,
 * host-key fetch, device configuration and an optional face-engine start. Each step passes an
 * error response straight through instead of calling the next step. `terminate` undoes this: it
 * optionally stops the face engine, logs out when a user JWT is held, and clears `State`. The
 * callback overloads subscribe to the Observable versions and forward the result to a
 * `ResponseHandler`.
 */
package com.zenlabex.biometric.sdk

import android.content.Context

import com.google.gson.Gson
import com.zenlabex.biometric.sdk.core.State
import com.zenlabex.biometric.sdk.core.neofacegl2.NeoFaceGL2Manager
import com.zenlabex.biometric.sdk.core.network.HttpRequests
import com.zenlabex.biometric.sdk.data.APIResponse
import com.zenlabex.biometric.sdk.data.ConfigJSON
import com.zenlabex.biometric.sdk.data.Device
import com.zenlabex.biometric.sdk.data.DeviceConfiguration
import com.zenlabex.biometric.sdk.data.IdDocumentType
import com.zenlabex.biometric.sdk.data.NECErrorResponse
import com.zenlabex.biometric.sdk.data.ResponseHandler

import io.reactivex.rxjava3.core.Observable

import java.io.InputStream
import java.net.HttpURLConnection

/**
 * The constructor is private, so instances come only from the companion factories; the test
 * factory lets the HTTP client and member manager be injected.
 */
class BiometricCore private constructor(
    private val mContext: Context,
    private val mHttpApi: HttpRequests,
    private val mMemberManager: MemberManager
) {

    companion object {
        /**
         * A single Gson instance is shared by every `BiometricCore` and is used only to parse the
         * config asset.
         */
        private val gson = Gson()

        fun newInstance(ctx: Context): BiometricCore =
            BiometricCore(ctx, HttpRequests.newInstance(ctx), MemberManager.newInstance(ctx))

        /**
         * For testing only
         */
        internal fun testNewInstance(
            ctx: Context,
            httpApi: HttpRequests,
            memberManager: MemberManager
        ): BiometricCore =
            BiometricCore(ctx, httpApi, memberManager)
    }

    /**
     * The pair holds tenant id and tenant password, in that order; either may be null when the
     * config omits it.
     */
    private fun genericLogin(credentials: Pair<String?, String?>): Observable<APIResponse<Int>> {
        return mHttpApi.v1LoginGenericPost(tenant = credentials)
    }

    internal fun getDeviceConfiguration(): Observable<APIResponse<DeviceConfiguration>> {
        return mHttpApi.v1UnmanagedDeviceConfigurationGet()
    }

    private fun getNECDeviceData(): Observable<APIResponse<Device>> {
        return mHttpApi.v1UnmanagedDeviceHostKeyGet()
    }

    internal fun initNeoFace(): Observable<APIResponse<Int>> {
        return NeoFaceGL2Manager.init(mContext)
    }

    private fun loadThemeValue(
        firstPriority: String?,
        secondPriority: String?,
        defaultValue: String
    ): String? {
        // Returns the first non-empty candidate, so the result is never null despite the nullable
        // type. For example, first "" and second null yield `defaultValue`.
        var value = firstPriority
        if (value.isNullOrEmpty()) {
            value = if (secondPriority.isNullOrEmpty()) {
                defaultValue
            } else {
                secondPriority
            }
        }
        return value
    }

    /**
     * Each primary or secondary colour is overwritten in place, falling back to a face-capture
     * colour from the same config and then to a fixed default.
     */
    private fun loadTheming(config: ConfigJSON) {
        config.primaryBackgroundColor = loadThemeValue(
            config.primaryBackgroundColor, config.faceCaptureBackgroundColor,  "#F2F4F7"
        )
        config.primaryTextColor = loadThemeValue(
            config.primaryTextColor, config.faceCaptureTextColor,  "#30405E"
        )
        config.primaryLinkColor = loadThemeValue(
            config.primaryLinkColor, config.faceCaptureCancelButtonColor,  "#007AFF"
        )
        config.primaryActionButtonTextColor = loadThemeValue(
            config.primaryActionButtonTextColor, config.faceCaptureBackgroundColor,  "#FFFFFF"
        )
        config.primaryActionButtonBackgroundColor = loadThemeValue(
            config.primaryActionButtonBackgroundColor, config.faceCaptureActionButtonColor, "#007AFF"
        )
        config.iconColor = loadThemeValue(
            config.iconColor, config.faceCaptureActionButtonColor, "#869AC0"
        )
        config.infoIconColor = loadThemeValue(
            config.infoIconColor, config.faceCaptureActionButtonColor, "#007AFF"
        )
        config.secondaryBackgroundColor = loadThemeValue(
            config.secondaryBackgroundColor, config.faceCaptureBackgroundColor, "#515B68"
        )
        config.secondaryTextColor = loadThemeValue(
            config.secondaryTextColor, config.faceCaptureTextColor, "#FFFFFF"
        )
        config.secondaryLinkColor = loadThemeValue(
            config.secondaryLinkColor, config.faceCaptureCancelButtonColor, "#007AFF"
        )
        config.secondaryActionButtonTextColor = loadThemeValue(
            config.secondaryActionButtonTextColor, config.faceCaptureBackgroundColor, "#FFFFFF"
        )
        config.secondaryActionButtonBackgroundColor = loadThemeValue(
            config.secondaryActionButtonBackgroundColor, config.faceCaptureActionButtonColor, "#007AFF"
        )
        // Second priority equals the default here, so the result is the configured value if
        // non-empty, otherwise the constant.
        config.successColor = loadThemeValue(
            config.successColor, "#34C759", "#34C759"
        )

        config.errorColor = loadThemeValue(
            config.errorColor, "#FF3B30", "#FF3B30"
        )
    }

    private fun registerThisDevice() : Observable<APIResponse<Int>> {
        return mHttpApi.v1UnmanagedDevicePost()
    }

    /**
     * Errors emitted on the Observable's error channel, such as the config-read failure, become
     * code -1000 carrying the throwable's message.
     */
    fun initialize(
        handler: ResponseHandler<NECErrorResponse, Int>,
        altDomain: String? = null,
        initFaceScan: Boolean = true
    ) {
        initialize(altDomain, initFaceScan).subscribe({
            if (it.error) {
                handler.onFailure(it.failureResponse!!)
            } else {
                handler.onSuccess(it.successResponse!!)
            }
        }, {
            handler.onFailure(NECErrorResponse(-1000, null, it.message))
        })
    }

    fun terminate(handler: ResponseHandler<NECErrorResponse, Int>) {
        terminate().subscribe({
            if (it.error) {
                handler.onFailure(it.failureResponse!!)
            } else {
                handler.onSuccess(it.successResponse!!)
            }
        }, {
            // Unlike `initialize`, this error path reports a fixed message rather than the
            // throwable's message.
            handler.onFailure(NECErrorResponse(-1000, null, "INTERNAL_ERROR"))
        })
    }

    fun initialize(altDomain: String? = null, initFaceScan: Boolean = true): Observable<APIResponse<Int>> {
        // Stored before the config is read, so it holds even when config loading fails;
        // `initialize`'s face-engine step and `terminate` read it from `State`.
        State.initFaceScan = initFaceScan
        val tenantId: String?
        val tenantPassword: String?
        try {
            // Read the config file
            val inputStream: InputStream = mContext.assets.open("nec_sdk.json")
            // The whole asset is read with one call into a buffer sized by `available()`.
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            val json = String(buffer, Charsets.UTF_8)
            // Extract into ConfigJSON data model object
            val configJSON = gson.fromJson(json, ConfigJSON::class.java)
            State.config = configJSON
            // Override with provided value
            State.networkDomain = altDomain ?: configJSON.domain
            // Any value other than exactly "PASSPORT", including null, selects `DRIVER_LICENSE`.
            State.documentType = if (configJSON.documentType == "PASSPORT") IdDocumentType.PASSPORT else IdDocumentType.DRIVER_LICENSE
            tenantId = configJSON.tenantId ?: null
            tenantPassword = configJSON.tenantPassword ?: null
            // Load theming value
            loadTheming(configJSON)
            // Encryption schemes from the config file
            State.symmetricEncryptionScheme = configJSON.symmetricEncryptionScheme
            State.asymmetricEncryptionScheme = configJSON.asymmetricEncryptionScheme
        } catch (e: Exception) {
            // A missing asset, malformed JSON or any other exception in this block is emitted as
            // an Rx error named JSON_ERROR rather than thrown to the caller.
            return Observable.error(Throwable("JSON_ERROR"))
        }
        // Login errors pass through unchanged. Registration and host-key fetch stop the chain on
        // error unless the failure carries HTTP 409 Conflict, in which case the chain continues.
        return genericLogin(Pair(tenantId, tenantPassword))
            .flatMap { if (it.error) { Observable.just(it) } else { registerThisDevice() } }
            .flatMap { if (it.error && it.failureResponse?.HTTPResponseCode != 409) { Observable.just(it) } else { getNECDeviceData() } }
            .flatMap {
                // The host-key step yields `APIResponse<Device>`, so its failure is re-wrapped
                // with a null success value to fit `APIResponse<Int>`.
                if (it.error && it.failureResponse?.HTTPResponseCode != 409) {
                    Observable.just(APIResponse(true, null, it.failureResponse))
                } else {
                    getDeviceConfiguration().flatMap { apiResponseDeviceConfiguration ->
                        if (apiResponseDeviceConfiguration.error) {
                            Observable.just(APIResponse(true, null, apiResponseDeviceConfiguration.failureResponse))
                        } else {
                            // `SDKIsInitialized` is set only here and in the branch without face
                            // scan, that is, only after every earlier step succeeded.
                            if (State.initFaceScan) {
                                initNeoFace().flatMap { neoFaceAPIResponse ->
                                    if (neoFaceAPIResponse.error) {
                                        Observable.just(APIResponse(true, null, neoFaceAPIResponse.failureResponse))
                                    } else {
                                        State.SDKIsInitialized = true
                                        Observable.just(APIResponse(false, HttpURLConnection.HTTP_OK, null))
                                    }
                                }
                            } else {
                                State.SDKIsInitialized = true
                                Observable.just(APIResponse(false, HttpURLConnection.HTTP_OK, null))
                            }
                        }
                    }
                }
            }
    }

    fun terminate(): Observable<APIResponse<Int>> {
        // `just(0)` stands in for the face-engine result so the chain has the same shape whether
        // or not face scan was enabled.
        return (if (State.initFaceScan) NeoFaceGL2Manager.terminate() else Observable.just(0))
            .flatMap { if (State.userJWT != null) mMemberManager.logout() else Observable.just(APIResponse(false, "200")) }
            .map { State.clearState() }
            .map {
                // A successful teardown reports HTTP 200 and marks the SDK as uninitialized.
                State.SDKIsInitialized = false
                APIResponse(false, HttpURLConnection.HTTP_OK)
            }
    }
}
