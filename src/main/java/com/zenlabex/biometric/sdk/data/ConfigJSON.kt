/*
 * Holds one set of settings as plain strings: a domain, a document type, tenant credentials, names
 * of an asymmetric and a symmetric encryption scheme, and colors for the face-capture and
 * document-capture screens plus a general theme.
 */
package com.zenlabex.biometric.sdk.data

/**
 * The first seventeen properties are read-only and non-null, so they must all be given at
 * construction, while the theme colors from primaryBackgroundColor on are nullable vars that may
 * be null and can be reassigned later, which also changes equals and hashCode of the instance.
 */
data class ConfigJSON(
    val domain: String,
    val documentType: String,
    val tenantId: String,
    val tenantPassword: String,
    val asymmetricEncryptionScheme: String,
    val symmetricEncryptionScheme: String,
    val faceCaptureBackgroundColor: String,
    val faceCaptureGuideColor: String,
    val faceCaptureTextColor: String,
    val faceCaptureCancelButtonColor: String,
    val faceCaptureActionButtonColor: String,
    val documentCaptureHoldColor: String,
    val documentCaptureCapturingColor: String,
    val documentCaptureBracketAlignColor: String,
    val documentCaptureBracketCloserColor: String,
    val documentCaptureBracketHoldColor: String,
    val documentCaptureBracketCapturingColor: String,
    var primaryBackgroundColor: String?,
    var primaryTextColor: String?,
    var primaryLinkColor: String?,
    var primaryActionButtonTextColor: String?,
    var primaryActionButtonBackgroundColor: String?,
    var iconColor: String?,
    var infoIconColor: String?,
    var secondaryBackgroundColor: String?,
    var secondaryTextColor: String?,
    var secondaryLinkColor: String?,
    var secondaryActionButtonTextColor: String?,
    var secondaryActionButtonBackgroundColor: String?,
    var successColor: String?,
    var errorColor: String?
)
