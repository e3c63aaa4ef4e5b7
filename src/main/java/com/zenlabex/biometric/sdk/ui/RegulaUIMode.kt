package com.zenlabex.biometric.sdk.ui

// Represents the different modes of the Regula User Interface
enum class RegulaUIMode {
    /**
     * Screens the document flow can show, from welcome to failure.
     */
    WELCOME,
    EXPIRED,
    CHIP_NOT_SUPPORTED,
    PASSPORT_PREVIEW,
    OTHER_DOC_PREVIEW,
    FAILED
}
