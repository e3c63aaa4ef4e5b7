/*
 * Declares a generic callback pair where the first type parameter F is the failure type and T the
 * success type.
 */
package com.zenlabex.biometric.sdk.data

interface ResponseHandler<F, T> {
    fun onSuccess(res: T)
    fun onFailure(error: F)
}
