/*
 * Carries a single new expiry date, kept as a plain string.
 */
package com.zenlabex.biometric.sdk.data

data class MemberExpiryUpdate(val expiryDate: String)
