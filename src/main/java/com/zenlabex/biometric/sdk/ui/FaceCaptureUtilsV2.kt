/*
 * Builds front-camera CameraX preview and capture settings at a 4:3 ratio, checks whether a
 * detected face is fit to capture, turns liveness codes into prompt strings and logs face
 * attributes. The two configs share the lens, the ratio and the display rotation, so preview
 * frames and captured images match. The check, prompt and log methods work only from their
 * arguments.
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

object FaceCaptureUtilsV2 {

    private var shouldCountDown = true

    /**
     * The display rotation is read at call time, so the TextureView must already be attached to a
     * display. MIN_LATENCY trades image quality for capture speed.
     */
    fun getImageCaptureConfig(viewFinder: TextureView): ImageCaptureConfig {
        return ImageCaptureConfig.Builder().apply {
            setLensFacing(CameraX.LensFacing.FRONT)
            setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY)
            setTargetAspectRatio(AspectRatio.RATIO_4_3)
            setTargetRotation(viewFinder.display.rotation)
        }.build()
    }

    fun getViewFinderConfig(viewFinder: TextureView): PreviewConfig {
        return PreviewConfig.Builder().apply {
            setLensFacing(CameraX.LensFacing.FRONT)
            setTargetAspectRatio(AspectRatio.RATIO_4_3)
            setTargetRotation(viewFinder.display.rotation)

        }.build()
    }

    /**
     * All checks must pass. A null faceAttributes gives sharpness 0f, which fails, and the
     * sharpness must be strictly above 0.60, so 0.55 fails and 0.8 passes. A null isLively counts
     * as not live.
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
     * Code 1 gives an empty string, and so does any code when ctx or its resources are null. Code
     * 1000 has no branch here, so like any unlisted code it gets the initial text.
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
            else -> ctx?.resources?.getString(R.string.face_initial_text) ?: ""
        }
    }

    /**
     * Each value keeps only its first five characters, so 0.98765 prints as 0.987. The text goes
     * to the debug log under the where tag and is also returned.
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
}
