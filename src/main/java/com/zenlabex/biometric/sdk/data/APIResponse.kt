/*
 * Pairs an error flag with an optional success value and optional failure details.
 */
package com.zenlabex.biometric.sdk.data

data class APIResponse<T>(
    val error: Boolean,
    val successResponse: T?,
    val failureResponse: NECErrorResponse? = null
)
