/*
 * Credential check result with non-null success and valid flags and a hashKey string.
 */
package com.zenlabex.biometric.sdk.data

data class VerifyCredentialsResponse(
    val success: Boolean,
    val valid: Boolean,
    val hashKey: String
)
