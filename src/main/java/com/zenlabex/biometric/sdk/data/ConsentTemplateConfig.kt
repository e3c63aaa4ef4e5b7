/*
 * Describes a consent template: its dates, language, version, name, terms and list of consents,
 * all nullable.
 */
package com.zenlabex.biometric.sdk.data

data class ConsentTemplateConfig(
    val effectiveDate: String?,
    val expiryDate: String?,
    val language: String?,
    val templateId: String?,
    val version: Int?,
    val consents: ArrayList<ConsentConfig>?,
    val templateName: String?,
    val termsOfUse: String?
)
