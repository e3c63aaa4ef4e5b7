/*
 * Immutable wrapper that carries one String as the request's only value.
 */
package com.zenlabex.biometric.sdk.data

data class TotpRequestBo(
    val string: String
)
