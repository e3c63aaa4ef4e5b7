/*
 * Nests an optional NECErrorData, so NECErrorResponse reaches error details through two nullable
 * levels.
 */
package com.zenlabex.biometric.sdk.data

data class NECErrorResponseBody(
   val errorMessage: NECErrorData?
)
