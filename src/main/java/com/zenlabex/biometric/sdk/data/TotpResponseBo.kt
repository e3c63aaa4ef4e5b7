/*
 * Immutable wrapper that holds the totp value as a plain Int.
 */
package com.zenlabex.biometric.sdk.data

data class TotpResponseBo(
    val totp: Int
)
