/*
 * Common contract for biometric error values: each supplies a message string.
 */
package com.telletra.navigator.biometrics.model.sdk.error

interface BiometricErrorCode {
    val message: String
}
