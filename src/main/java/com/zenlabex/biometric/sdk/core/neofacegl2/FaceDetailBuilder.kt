/*
 * Gathers face analysis values through setter methods, called in any order, and then build copies
 * the current state into a new FaceDetail. The defaults match FaceDetail's own. The builder stays
 * mutable after build, so later setter calls change only builds made after them. Most backing
 * fields are public vars and can be assigned directly, but the two liveness integers are private
 * and only their setters reach them.
 */
package com.zenlabex.biometric.sdk.core.neofacegl2

import android.graphics.Bitmap

class FaceDetailBuilder {
    var image: Bitmap? = null
    var id: String? = null
    var frame: String? = null
    var template: ByteArray? = null
    var attrs: FaceAttributes = FaceAttributes()
    var success = false
    var e: String? = null

    private var lively: Int = -1
    private var liveStatus: Int = -1
    var pose = false
    var eyes = false
    var person = false
    var quality = false
    var natural = false
    var obstructed = false

    fun isLively(v: Int) { lively = v }
    fun livenessStatus(v: Int) { liveStatus = v }
    fun isGoodPose(v: Boolean) { pose = v }
    fun eyesAreOpen(v: Boolean) { eyes = v }
    fun isSinglePerson(v: Boolean) { person = v }
    fun goodQualityImage(v: Boolean) { quality = v }
    fun hasNaturalFace(v: Boolean) { natural = v }
    fun faceNotObstructed(v: Boolean) { obstructed = v }
    fun faceId(v: String) { id = v }
    fun frameId(v: String) { frame = v }
    fun faceTemplate(v: ByteArray) { template = v }
    fun faceAttributes(v: FaceAttributes) { attrs = v }
    fun isSuccess(v: Boolean) { success = v }
    fun error(v: String) { e = v }
    fun faceBitmap(v: Bitmap) { image = v }

    /**
     * Each call returns a new FaceDetail. Because FaceDetail compares by identity, two builds from
     * unchanged state are not equal.
     */
    fun build() = FaceDetail(
        isLively = lively,
        livenessStatus = liveStatus,
        isGoodPose = pose,
        eyesAreOpen = eyes,
        isSinglePerson = person,
        goodQualityImage = quality,
        hasNaturalFace = natural,
        faceNotObstructed = obstructed,
        faceBitmap = image,
        faceId = id,
        frameId = frame,
        faceTemplate = template,
        faceAttributes = attrs,
        isSuccess = success,
        error = e
    )
}
