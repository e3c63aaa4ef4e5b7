/*
 * Names four consent states, each paired with a string value identical to its name.
 */
package com.zenlabex.biometric.sdk.data

enum class ConsentStatus(val value: String) {
    AVAILABLE("AVAILABLE"),
    NOT_AVAILABLE("NOT_AVAILABLE"),
    EXPIRED("EXPIRED"),
    OUTDATED("OUTDATED")
}
