package com.zenlabex.biometric.sdk.data

/*************************** Document Capture ******************* */

data class DocumentPrecheckValidationRequestBo(
    val documentType: String,
    val document: DocumentRequestBo,
    val mugshot: ImageInfoBo,
    val encryptedSecretKey: String,
    val transactionRefId: String
)
