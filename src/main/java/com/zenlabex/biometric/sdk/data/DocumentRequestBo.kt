/*
 * Bundles a cropped face image with document demographic data into one request object.
 */
package com.zenlabex.biometric.sdk.data

data class DocumentRequestBo(
    val croppedface: ImageInfoBo,
    val documentDemographics: DocumentDemographicBo
)
