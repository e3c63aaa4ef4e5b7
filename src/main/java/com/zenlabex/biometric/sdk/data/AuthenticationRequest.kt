/*
 * Carries a user id, a password and a nullable host id.
 */
package com.zenlabex.biometric.sdk.data

data class AuthenticationRequest(val userId: String, val password: String, val hostId: String?)
