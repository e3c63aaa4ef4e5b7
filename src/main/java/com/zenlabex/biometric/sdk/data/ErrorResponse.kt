/*
 * Carries an error as a code string plus a message string.
 */
package com.zenlabex.biometric.sdk.data

data class ErrorResponse(
    val code: String,
    val message: String
)
