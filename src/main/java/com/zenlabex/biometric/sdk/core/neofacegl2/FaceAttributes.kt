package com.zenlabex.biometric.sdk.core.neofacegl2

import android.graphics.Point
import android.graphics.Rect
import android.util.Log

/**
 * Defines basic attributes of the detected and extracted face.
 *
 * @property facePan            Face pan angle
 * @property faceRoll           Face roll angle
 * @property faceTilt           Face tilt angle
 * @property faceQuality        Face quality score
 * @property headRect           Head rectangle
 * @property faceRect           Face rectangle
 * @property rightEye           Right eye position
 * @property leftEye            Left eye position
 * @property faceScore          Face score
 * @property glassesConfidenceScore    User wears glasses
 * @property sunglassesConfidenceScore User wears sunglasses
 * @property leftEyeClosedConfidenceScore  Left eye closed confidence
 * @property rightEyeClosedConfidenceScore Right eye closed confidence
 * @property faceSharpnessScore Face sharpness score
 * @property maskConfidenceScore User wears a mask
 * @property smileScore         Smile score
 */
data class FaceAttributes(
    val facePan: Float = 0f,
    val faceRoll: Float = 0f,
    val faceTilt: Float = 0f,
    val faceQuality: Float = 0f,
    val headRect: Rect? = null,
    val faceRect: Rect? = null,
    var rightEye: Point? = null,
    var leftEye: Point? = null,
    val faceScore: Float = 0f,
    val glassesConfidenceScore: Float = 0f,
    val sunglassesConfidenceScore: Float = 0f,
    val leftEyeClosedConfidenceScore: Float = 0f,
    val rightEyeClosedConfidenceScore: Float = 0f,
    val faceSharpnessScore: Float = 0f,
    val maskConfidenceScore: Float = 0f,
    val smileScore: Float = 0f
) {

    /**
     * Every call also writes the text to the debug log, including implicit calls from string
     * templates. Eye positions, rectangles and sharpness are not included.
     */
    override fun toString(): String {
        var result = ""
        // take(5) cuts the Float's text instead of rounding it. For example, 0.98765f shows as
        // "0.987" and -12.345f as "-12.3".
        result += "Pan           : ${facePan.toString().take(5)} \n"
        result += " Roll          : ${faceRoll.toString().take(5)} \n"
        result += " Tilt          : ${faceTilt.toString().take(5)} \n"
        result += " Quality       : ${faceQuality.toString().take(5)} \n"
        // Shows the left then the right eye-closed confidence scores, not the eye positions.
        result += " L Eye : R Eye : ${leftEyeClosedConfidenceScore.toString().take(5)} / ${rightEyeClosedConfidenceScore.toString().take(5)} \n"
        result += " Face Score    : ${faceScore.toString().take(5)} \n"
        result += " Smile Score   : ${smileScore.toString().take(5)} \n"
        result += " mask Score    : ${maskConfidenceScore.toString().take(5)} \n"
        result += " glasses       : ${glassesConfidenceScore.toString().take(5)} \n"
        result += " Sunglasses    : ${sunglassesConfidenceScore.toString().take(5)} \n"

        Log.d("FaceAttributes", result)

        return result
    }
}
