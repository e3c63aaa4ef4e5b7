/*
 * Holds a person's names, birth date and nationality together with the document's expiry and
 * issuing country.
 */
package com.zenlabex.biometric.sdk.data

data class DocumentDemographicBo(
    val dateOfBirth: String,
    val docExpiryDate: String,
    val docIssuedCountryCode: String,
    val givenName: String,
    val nationality: String,
    val surName: String
)
