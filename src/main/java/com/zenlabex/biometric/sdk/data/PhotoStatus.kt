/*
 * Lists four photo states, each holding a string value that matches its constant name exactly.
 */
package com.zenlabex.biometric.sdk.data

enum class PhotoStatus(val value: String) {
    AVAILABLE("AVAILABLE"),
    NOT_AVAILABLE("NOT_AVAILABLE"),
    READY_TO_BE_USED("READY_TO_BE_USED"),
    ATTENTION_REQUIRED("ATTENTION_REQUIRED")
}
