/*
 * Consent window as nullable string dates plus a nullable list of consent options.
 */
package com.zenlabex.biometric.sdk.data

import java.util.ArrayList

data class MemberConsent(
    val effectiveDate: String?,
    val expiryDate: String?,
    val memberConsentOptions: ArrayList<ConsentConfig>?
)
