/*
 * Bundles member reference info, member credentials and a hash key into one request value.
 */
package com.zenlabex.biometric.sdk.data

data class ResetPasswordRequest(val memberRefInfo: MemberRefInfo, val credentials: MemberCredentials, val hashKey: String)
