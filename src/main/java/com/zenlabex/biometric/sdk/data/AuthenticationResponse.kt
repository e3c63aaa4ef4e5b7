/*
 * Holds the user session plus user name, first and last names, member id and preferred language.
 */
package com.zenlabex.biometric.sdk.data

data class AuthenticationResponse(
    val userSession: UserSession,
    val userName: String,
    val firstName: String,
    val lastName: String,
    val memberId: String,
    val preferredLanguage: String,
)
