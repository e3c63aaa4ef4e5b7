/*
 * Models a token reply from a server, read through the SerializedName keys. Every field has a
 * default, so a missing success flag or token leaves false or empty, which isValid rejects.
 */
package com.telletra.navigator.data.model

import com.google.gson.annotations.SerializedName

data class AuthCredentials(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("access_token") val accessToken: String = "",
    @SerializedName("issued_at") private val issuedAt: Long = 0L,
    @SerializedName("expires_in") val expiresIn: Int = 0,
    @SerializedName("client_id") private val clientId: String = "",
    @SerializedName("token_type") private val tokenType: String = ""
) {
    /**
     * A reply counts as valid when the server reports success and hands out a token.
     */
    val isValid: Boolean
        get() = success && accessToken.isNotBlank()

    /**
     * The output is labelled Authorization rather than with the class name.
     */
    override fun toString() =
        "Authorization(success=$success, accessToken=$accessToken, issuedAt=$issuedAt, expiresIn=$expiresIn, clientId=$clientId, tokenType=$tokenType)"
}
