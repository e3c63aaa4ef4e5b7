/*
 * Lists the possible document states, each with a string value equal to its constant name.
 */
package com.zenlabex.biometric.sdk.data

enum class DocumentStatus(val value: String) {
    AVAILABLE("AVAILABLE"),
    NOT_AVAILABLE("NOT_AVAILABLE"),
    VALID("VALID"),
    INVALID("INVALID"),
    EXPIRED("EXPIRED"),
    ATTENTION_REQUIRED("ATTENTION_REQUIRED")
}
