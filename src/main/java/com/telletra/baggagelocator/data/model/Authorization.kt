/*
 * Holds an access-token grant. SerializedName maps each snake_case JSON key to its camelCase
 * property, and every property has a false, empty or zero default.
 */
package com.telletra.baggagelocator.data.model

import com.google.gson.annotations.SerializedName

data class Authorization (
    var success: Boolean = false,
    @SerializedName("access_token") var accessToken: String = "",
    @SerializedName("issued_at") var issuedAt: Long = 0,
    @SerializedName("expires_in") var expiresIn: Int = 0,
    @SerializedName("client_id") var clientId: String = "",
    @SerializedName("token_type") var tokenType: String = ""
)
