/*
 * Login request pairing a member reference with that member's credentials.
 */
package com.zenlabex.biometric.sdk.data

data class MemberLoginRequest(val memberRefInfo: MemberRefInfo, val credentialsBo: MemberCredentials)
