/*
 * Keeps SDK-wide mutable state in one singleton: API config, network domain, device, document data
 * and two authentication responses, one for the user and one generic. Tokens, member id and public
 * key are read through from those objects on each access, so they become null once the objects are
 * cleared.
 */
package com.zenlabex.biometric.sdk.core

import com.zenlabex.biometric.sdk.data.AuthenticationResponse
import com.zenlabex.biometric.sdk.data.ConfigJSON
import com.zenlabex.biometric.sdk.data.Device
import com.zenlabex.biometric.sdk.data.DeviceConfiguration
import com.zenlabex.biometric.sdk.data.DocumentDemographicBo
import com.zenlabex.biometric.sdk.data.IdDocumentType

/**
 * An object representing shared memory state.
 */
object State {

    // API config
    var config: ConfigJSON? = null

    // Domain
    var networkDomain: String? = null

    // States
    var userAuth: AuthenticationResponse? = null

    /**
     * Drops only the user session, so genericJWT and device data stay usable.
     */
    fun clearCurrentMember() {
        userAuth = null
    }

    /**
     * Leaves documentType, deviceConfiguration, both encryption schemes, SDKIsInitialized and
     * initFaceScan unchanged.
     */
    fun clearState() {
        userAuth = null
        genericAuth = null
        device = null
        networkDomain = null
        documentData = null
        config = null
    }

    var genericAuth: AuthenticationResponse? = null

    // Public key of the current device
    val publicKey: String?
        get() = device?.key?.publicKey

    /**
     * Null until a user response is stored, and again after clearCurrentMember.
     */
    val memberId: String?
        get() = userAuth?.memberId

    var device: Device? = null

    val genericJWT: String?
        get() = genericAuth?.userSession?.token

    val genericRefreshToken: String?
        get() = genericAuth?.userSession?.refreshToken

    val userJWT: String?
        get() = userAuth?.userSession?.token

    val userRefreshToken: String?
        get() = userAuth?.userSession?.refreshToken

    var symmetricEncryptionScheme: String? = null
    var asymmetricEncryptionScheme: String? = null

    var deviceConfiguration: DeviceConfiguration? = null

    // Type of identification document
    var documentType: IdDocumentType? = null

    // Id document data
    var documentData: DocumentDemographicBo? = null

    // Is SDK initialized
    var SDKIsInitialized: Boolean = false

    // Whether the initial face scan step is run
    var initFaceScan: Boolean = true

    /**
     * Takes a non-null response, so unlike assigning the property it cannot clear the session.
     */
    internal fun setUserAuth(userAuth: AuthenticationResponse) {
        this.userAuth = userAuth
    }

    internal fun setGenericAuth(genericAuth: AuthenticationResponse) {
        this.genericAuth = genericAuth
    }
}
