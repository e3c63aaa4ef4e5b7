/*
 * Validation result in which valid is required, but success and error may be null.
 */
package com.zenlabex.biometric.sdk.data

data class ValidationResponse(
    val success: Boolean?,
    val valid: Boolean,
    val error: ErrorResponse?
)
