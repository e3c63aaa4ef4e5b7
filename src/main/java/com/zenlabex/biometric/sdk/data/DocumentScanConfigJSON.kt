/*
 * Holds six color strings for document capture: two for the hold and capturing states, four for
 * the bracket stages.
 */
package com.zenlabex.biometric.sdk.data

data class DocumentScanConfigJSON (
    val documentCaptureHoldColor: String,
    val documentCaptureCapturingColor: String,
    val documentCaptureBracketAlignColor: String,
    val documentCaptureBracketCloserColor: String,
    val documentCaptureBracketHoldColor: String,
    val documentCaptureBracketCapturingColor: String
)
