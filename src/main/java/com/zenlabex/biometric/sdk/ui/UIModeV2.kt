package com.zenlabex.biometric.sdk.ui

// Represents the different modes of the V2 user interface
enum class UIModeV2 {
    /**
     * Screens for the face flow: welcome, capture, preview, failure.
     */
    WELCOME,
    FACE_CAPTURE,
    PREVIEW,
    FAILED
}
