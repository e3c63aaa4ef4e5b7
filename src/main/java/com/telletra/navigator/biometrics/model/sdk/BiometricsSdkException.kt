/*
 * Exception carrying a BiometricErrorCode so handlers can branch on it.
 */
package com.telletra.navigator.biometrics.model.sdk

import com.telletra.navigator.biometrics.model.sdk.error.BiometricErrorCode

class BiometricsSdkException(val error: BiometricErrorCode) : Exception()
