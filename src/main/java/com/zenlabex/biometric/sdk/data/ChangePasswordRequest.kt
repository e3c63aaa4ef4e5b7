/*
 * Pairs the current and new password strings with a PasswordType value.
 */
package com.zenlabex.biometric.sdk.data

data class ChangePasswordRequest(
    val currentPassword: String,
    val newPassword: String,
    val passwordType: PasswordType
)
