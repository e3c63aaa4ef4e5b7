/*
 * Immutable wrapper around a single Int, compared by value as a data class.
 */
package com.zenlabex.biometric.sdk.data

data class TotpMagicNumberBo(
    val number: Int
)
