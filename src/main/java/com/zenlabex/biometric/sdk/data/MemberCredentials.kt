/*
 * Pairs a password string with a PasswordType value.
 */
package com.zenlabex.biometric.sdk.data

data class MemberCredentials(val password: String, val passwordType: PasswordType)
