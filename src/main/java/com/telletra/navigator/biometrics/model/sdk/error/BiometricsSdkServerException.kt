/*
 * Wraps a free-form message string as a BiometricErrorCode, beside the fixed enum codes.
 */
package com.telletra.navigator.biometrics.model.sdk.error

class BiometricsSdkServerException(m: String) : BiometricErrorCode {
    override val message: String = m
}
