/*
 * Immutable session record whose fields are all non-null; tokenExpiry is an Int.
 */
package com.zenlabex.biometric.sdk.data

data class UserSession(
    val userId: String,
    val token: String,
    val refreshToken: String,
    val tokenExpiry: Int,
    val tenantId: String
)
