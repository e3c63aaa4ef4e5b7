/*
 * Groups three integer thresholds, named for DPI, sharpness and glare.
 */
package com.zenlabex.biometric.sdk.data

data class AcuantConfig(
    val dpiThreshold: Int,
    val sharpnessThreshold: Int,
    val glareThreshold: Int
)
