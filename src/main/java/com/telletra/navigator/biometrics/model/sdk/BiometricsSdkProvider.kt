/*
 * Hands out the shared BiometricsSdkService instance obtained for the given context.
 */
package com.telletra.navigator.biometrics.model.sdk

import android.content.Context

object BiometricsSdkProvider {
    fun createSdk(context: Context): BiometricsSdk {
        return BiometricsSdkService.getInstance(context)
    }
}
