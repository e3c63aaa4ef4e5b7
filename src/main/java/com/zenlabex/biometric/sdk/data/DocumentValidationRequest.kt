package com.zenlabex.biometric.sdk.data

/*************************** Document Capture ******************* */

data class DocumentValidationRequest(
    val documentType: String,
    val document: ImageInfo,
    val mugshot: ImageInfo,
    val encryptedSecretKey: String,
    val transactionRefId: String,
    val facialVerificationRequired: Boolean?
)
