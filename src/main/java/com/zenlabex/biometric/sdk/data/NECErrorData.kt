/*
 * Holds a required error code plus optional host name, message and original-message text.
 */
package com.zenlabex.biometric.sdk.data

data class NECErrorData( val code: String,val hostName: String?, val message: String?,val originalMessage: String?)
