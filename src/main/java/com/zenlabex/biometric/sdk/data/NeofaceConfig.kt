/*
 * Holds face-capture settings as one immutable value: image target size, an eye-distance range, a
 * face-count limit, pan, roll and tilt limits, quality and attribute thresholds, and two flags for
 * optimized detection and extraction.
 */
package com.zenlabex.biometric.sdk.data

/**
 * Only livenessThreshold and faceScanTimeout are nullable, so readers must handle them being
 * absent; data-class equality and copy cover all twenty fields.
 */
data class NeofaceConfig(val optimizedImageTargetSize: Int, val faceReliability: Float, val qualityThreshold: Float,
                         val minEyeDistance: Int, val maxEyeDistance: Int, val maxFaceCount: Int, val panThreshold: Float,
                          val rollThreshold: Float, val tiltThreshold: Float, val eyesClosedThreshold: Float,
                          val imageSharpnessThreshold: Float,val faceScoreThreshold: Float, val naturalFaceThreshold: Float, val notWearingGlassesThreshold: Float, val notWearingSunglassesThreshold: Float,
                          val noMaskThreshold: Float, val isAllowOptimizedFaceDetection: Boolean, val isAllowOptimizedFaceExtraction: Boolean ,val livenessThreshold: Float?, val faceScanTimeout: Long?)
