/*
 * Carries a refresh token as the single field of a token renewal request.
 */
package com.zenlabex.biometric.sdk.data

data class RenewTokenRequest(val refreshToken: String)
