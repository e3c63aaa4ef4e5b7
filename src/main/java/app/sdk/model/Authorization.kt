package app.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * Represents an authorization response containing an access token.
 *
 * @property success True if the authorization request was successful.
 * @property accessToken The access token returned by the auth service.
 * @property issuedAt The time the access token was issued.
 * @property expiresIn The time until the access token expires.
 * @property clientId The client ID that the access token was issued to.
 * @property tokenType The type of access token.
 */
data class Authorization(
    @SerializedName("success")
    var success: Boolean = false,

    @SerializedName("access_token")
    var accessToken: String = "",

    @SerializedName("issued_at")
    var issuedAt: Long = 0L,

    @SerializedName("expires_in")
    var expiresIn: Int = 0,

    @SerializedName("client_id")
    var clientId: String = "",

    @SerializedName("token_type")
    var tokenType: String = ""
)
