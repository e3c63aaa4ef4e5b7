/*
 * Combines a consent template's id, version, language and optional terms with the member's current
 * consent and consent history.
 */
package com.zenlabex.biometric.sdk.data

data class GetMemberConsentResponse(
  val consentTemplateId: String,
  val termsOfUse: String?,
  val consentTemplateVersion: Int,
  val consentTemplateLanguage: String,
  val currentMemberConsent: MemberConsent,
  val consentHistory: MemberConsentHistory
)
