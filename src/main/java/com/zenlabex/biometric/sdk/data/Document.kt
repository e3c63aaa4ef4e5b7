/*
 * Holds a document's status, expiry, issuing country, type and nationality, all required.
 */
package com.zenlabex.biometric.sdk.data

data class Document(
    val documentStatus: DocumentStatus,
    val expiryDate: String,
    val issuedByCountryCode: String,
    val memberDocumentType: String,
    val nationalityCode: String
)
