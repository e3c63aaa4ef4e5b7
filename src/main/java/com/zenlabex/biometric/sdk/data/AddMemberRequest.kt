/*
 * Bundles member data, reference data, credentials and security questions; tenant id defaults to
 * null, and preferred language defaults to LanguageCode.ENGLISH.value.
 */
package com.zenlabex.biometric.sdk.data

import java.util.ArrayList

data class AddMemberRequest(
    val memberInfo: MemberInfo,
    val memberRefInfo: MemberRefInfo,
    val credentials: MemberCredentials,
    val securityQuestionsBos: ArrayList<SecurityQuestion>,
    val tenantId: String? = null,

    val preferredLanguage: String? = LanguageCode.ENGLISH.value
)
