/*
 * Immutable value for one security question; description and language may be null.
 */
package com.zenlabex.biometric.sdk.data

data class SecurityQuestion(
    val index: Int,
    val answer: String,
    val questionCode: String,
    val questionDescription: String?,
    val language: String?
)
