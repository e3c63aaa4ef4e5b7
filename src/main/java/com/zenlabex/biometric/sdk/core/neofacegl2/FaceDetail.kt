/*
 * Holds the result of one face analysis. The two liveness integers default to -1, the boolean
 * checks default to false, and the bitmap, ids, template and error default to null.
 */
package com.zenlabex.biometric.sdk.core.neofacegl2

import android.graphics.Bitmap

data class FaceDetail(
    val isLively: Int = -1,
    val livenessStatus: Int = -1,
    val isGoodPose: Boolean = false,
    val eyesAreOpen: Boolean = false,
    val isSinglePerson: Boolean = false,
    val goodQualityImage: Boolean = false,
    val hasNaturalFace: Boolean = false,
    val faceNotObstructed: Boolean = false,
    val faceBitmap: Bitmap? = null,
    val faceId: String? = null,
    val frameId: String? = null,
    val faceTemplate: ByteArray? = null,
    val faceAttributes: FaceAttributes = FaceAttributes(),
    val isSuccess: Boolean = false,
    val error: String? = null
) {
    // Identity-based equality, not the generated content comparison
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    /**
     * Uses the identity hash to match equals, so two instances with identical fields still count
     * as distinct in hash sets and maps.
     */
    override fun hashCode(): Int {
        return super.hashCode()
    }
}
