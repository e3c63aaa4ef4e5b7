/*
 * Lists document processing backends; each string value matches its constant name.
 */
package com.zenlabex.biometric.sdk.data

enum class DocumentProcessorSystem(val value: String) {
    YOTI("YOTI"),
    REGULA("REGULA")
}
