/*
 * Wraps a non-null integer HTTP response code with an optional body and an optional message.
 */
package com.zenlabex.biometric.sdk.data

data class NECErrorResponse(
    val HTTPResponseCode: Int,
    val ResponseBody: NECErrorResponseBody?,
    val ResponseMessage: String?
)
