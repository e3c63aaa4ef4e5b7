/*
 * Builds the CameraX preview and still-capture settings for the front camera, checks whether a
 * detected face is fit to capture, turns liveness codes into on-screen prompt strings, logs face
 * attributes and drives a count down. The preview and capture configs share the lens, the 16:9
 * ratio and the display rotation, so both get frames with the same orientation. emitCountDown and
 * stopCountDownEmitter share the shouldCountDown flag: emitCountDown sets it to true and its chain
 * reads it, and stopCountDownEmitter sets it to false.
 */
package com.zenlabex.biometric.sdk.ui

import android.content.Context
import android.util.Log
import android.view.TextureView
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraX
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureConfig
import androidx.camera.core.PreviewConfig
import com.zenlabex.biometric.sdk.R
import com.zenlabex.biometric.sdk.core.neofacegl2.FaceAttributes
import com.zenlabex.biometric.sdk.core.neofacegl2.FaceDetail
import f.a.a.a.g_2
import java.util.concurrent.TimeUnit

object FaceCaptureUtils {

    /**
     * Object state, so one flag serves every caller; emitCountDown writes it and its chain reads
     * it, and stopCountDownEmitter clears it.
     */
    private var shouldCountDown = true

    /**
     * The rotation is read from viewFinder.display when this is called, so the view must already
     * have a display; MIN_LATENCY favours capture speed over image quality.
     */
    fun getImageCaptureConfig(viewFinder: TextureView): ImageCaptureConfig {
        return ImageCaptureConfig.Builder().apply {
            setLensFacing(CameraX.LensFacing.FRONT)
            setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY)
            setTargetAspectRatio(AspectRatio.RATIO_16_9)
            setTargetRotation(viewFinder.display.rotation)
        }.build()
    }

    fun getViewFinderConfig(viewFinder: TextureView): PreviewConfig {
        return PreviewConfig.Builder().apply {
            setLensFacing(CameraX.LensFacing.FRONT)
            setTargetAspectRatio(AspectRatio.RATIO_16_9)
            setTargetRotation(viewFinder.display.rotation)

        }.build()
    }

    /**
     * Every check must hold. A missing faceAttributes counts as sharpness 0f and fails, and the
     * sharpness must be strictly above 0.60, so 0.55 fails and 0.72 passes. An isLively of null
     * rejects the face just as false does.
     */
    fun isGoodImage(face: FaceDetail, isLively: Boolean?): Boolean {
        return (face.isGoodPose
                && face.isSinglePerson
                && face.eyesAreOpen
                && face.faceNotObstructed
                && face.goodQualityImage
                && face.faceAttributes?.faceSharpnessScore ?: 0f > 0.60
                && isLively == true)
    }

    /**
     * Gives an empty string for code 1 and whenever ctx or its resources are null. Codes 1100 and
     * 1107 share the hold-still prompt, and any unlisted code, such as 1200, gets the initial
     * text.
     */
    fun AdjustFaceAction(ctx: Context?, livenessCode: Int): String {
        return when (livenessCode) {
            0 -> ctx?.resources?.getString(R.string.face_error) ?: ""
            1 -> ""
            1100, 1107 -> ctx?.resources?.getString(R.string.face_still) ?: ""
            1101 -> ctx?.resources?.getString(R.string.face_move_away) ?: ""
            1102 -> ctx?.resources?.getString(R.string.face_move_closer) ?: ""
            1103 -> ctx?.resources?.getString(R.string.face_shift_left) ?: ""
            1104 -> ctx?.resources?.getString(R.string.face_shift_right) ?: ""
            1105 -> ctx?.resources?.getString(R.string.face_shift_higher) ?: ""
            1106 -> ctx?.resources?.getString(R.string.face_shift_lower) ?: ""
            1000 -> ctx?.resources?.getString(R.string.face_rotate) ?: ""
            else -> ctx?.resources?.getString(R.string.face_initial_text) ?: ""
        }
    }

    /**
     * Each value keeps only the first five characters of its text, so 0.123456 shows as 0.123 and
     * -12.345 as -12.3; the same text is logged under the where tag and returned.
     */
    fun getDiagnostics(where: String, attrs: FaceAttributes): String {
        var diagnostic = "Pan           : ${attrs.facePan.toString().take(5)} \n"
        diagnostic += " Roll          : ${attrs.faceRoll.toString().take(5)} \n"
        diagnostic += " Tilt          : ${attrs.faceTilt.toString().take(5)} \n"
        diagnostic += " Quality       : ${attrs.faceQuality.toString().take(5)} \n"
        diagnostic += " L Eye : R Eye : ${attrs.leftEyeClosedConfidenceScore.toString().take(5)} / ${attrs.rightEyeClosedConfidenceScore.toString().take(5)} \n"
        diagnostic += " Face Score    : ${attrs.faceScore.toString().take(5)} \n"
        diagnostic += " Smile Score   : ${attrs.smileScore.toString().take(5)} \n"
        diagnostic += " mask Score    : ${attrs.maskConfidenceScore.toString().take(5)} \n"
        diagnostic += " glasses       : ${attrs.glassesConfidenceScore.toString().take(5)} \n"
        diagnostic += " Sunglasses    : ${attrs.sunglassesConfidenceScore.toString().take(5)} \n"

        Log.d(where, diagnostic)
        return diagnostic
    }

    /**
     * Setting the flag to true first lets a count down run again after stopCountDownEmitter. The
     * lambda below reads the flag each time it is called, so a later stop is seen by a chain that
     * is already running.
     */
    fun emitCountDown(): g_2<Long> {
        shouldCountDown = true
        return g_2.b(-1L)
            .a(g_2.a(1000, TimeUnit.MILLISECONDS))
            .b { (it + 1L) }
            .a { shouldCountDown }
            .a(5L) // count down limit
    }

    fun stopCountDownEmitter() {
        shouldCountDown = false
    }
}
