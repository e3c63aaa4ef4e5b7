/*
 * Links a versioned, language-specific consent template to the member's consent; terms text may be
 * null.
 */
package com.zenlabex.biometric.sdk.data

data class MemberConsentInfo(
    val consentTemplateId: String,
    val termsOfUse: String?,
    val consentTemplateVersion: Int,
    val consentTemplateLanguage: String,
    val memberConsent: MemberConsent
)
