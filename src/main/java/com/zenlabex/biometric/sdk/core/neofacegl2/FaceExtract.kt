/*
 * Runs face detection on a frame through the native face engine and turns each detected face into
 * a FaceDetail, then derives biometric templates from those details and compares them. The four
 * engine objects passed in are shared state: detectFace sets search parameters on info and selects
 * faces by index before getFaceAttributes reads them, and extractFaceTemplate runs FindFace again
 * on the same info. The pose, quality, eyes, obstruction and naturalness checks each compare the
 * clamped attribute scores against thresholds from FaceInputParams.
 */
package com.zenlabex.biometric.sdk.core.neofacegl2

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import com.zenlabex.biometric.sdk.core.utils.emptyBitmap
import com.zenlabex.biometric.sdk.toRgbByteArray
import com.zenlabex.jp.neofacegl2.CFaceAttribute
import com.zenlabex.jp.neofacegl2.CFaceFeature
import com.zenlabex.jp.neofacegl2.CFaceInfo
import com.zenlabex.jp.neofacegl2.CVerify
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

class FaceExtract(
  private val info: CFaceInfo,
  private val features: CFaceFeature,
  private val attrsC: CFaceAttribute,
  private val verify: CVerify
) {
  /**
   * Both eye closing scores must be strictly below the threshold. With the default 0.2, a score of
   * 0.2 on either eye counts as closed.
   */
  private fun eyesAreOpen(attrs: FaceAttributes, params: FaceInputParams): Boolean =
    attrs.rightEyeClosedConfidenceScore < params.eyesClosedThreshold &&
      attrs.leftEyeClosedConfidenceScore < params.eyesClosedThreshold

  private fun failedFaceTemplate(forFrame: String, reason: String): FaceDetail {
    return faceDetail {
      frameId(forFrame)
      isSuccess(false)
      error(reason)
    }.build()
  }

  /**
   * Reads whichever face info currently has selected, so SetFaceIndex must run first. Coordinates
   * are divided by scaleRatio to map engine pixels back to frame pixels. The face rect truncates,
   * while the eyes round up: with ratio 0.5, an eye at x 100.6 gives ceil(201.2) = 202. Pan, roll
   * and tilt are not clamped; every score is clamped to 0..1.
   */
  private fun getFaceAttributes(scaleRatio: Float, headRect: Rect): FaceAttributes {
    val face = info.GetFace()
    val faceRect = Rect(
      (face.left / scaleRatio).toInt(),
      (face.top / scaleRatio).toInt(),
      (face.right / scaleRatio).toInt(),
      (face.bottom / scaleRatio).toInt()
    )

    val faceRighteye = info.GetRightEye()
    val rightEye = Point(
      ceil((faceRighteye.x / scaleRatio).toDouble()).toInt(),
      ceil((faceRighteye.y / scaleRatio).toDouble()).toInt()
    )

    val faceLefteye = info.GetLeftEye()
    val leftEye = Point(
      ceil((faceLefteye.x / scaleRatio).toDouble()).toInt(),
      ceil((faceLefteye.y / scaleRatio).toDouble()).toInt()
    )

    val facePan = attrsC.GetFacePan(info)
    val faceRoll = attrsC.GetFaceRoll(info)
    val faceTilt = attrsC.GetFaceTilt(info)
    val faceQuality = attrsC.GetFaceQualityScore(info)
    val faceReliability = info.GetFaceScore()
    val glassesConfidence = attrsC.GetGlassesConfidence(info)
    val sunglassesConfidence = attrsC.GetSunglassesConfidence(info)
    val leftEyeClosedConfidence = attrsC.GetLeftEyeClosingScore(info)
    val rightEyeClosedConfidence = attrsC.GetRightEyeClosingScore(info)
    val faceSharpnessScore = attrsC.GetFaceSharpness(info)
    val maskConfidenceScore = attrsC.GetMaskConfidence(info)
    val smileScore = attrsC.GetSmileScore(info)

    return FaceAttributes(
      facePan,
      faceRoll,
      faceTilt,
      faceQuality.coerceIn(0.0f, 1.0f),
      headRect,
      faceRect,
      rightEye,
      leftEye,
      faceReliability.coerceIn(0.0f, 1.0f),
      glassesConfidence.coerceIn(0.0f, 1.0f),
      sunglassesConfidence.coerceIn(0.0f, 1.0f),
      leftEyeClosedConfidence.coerceIn(0.0f, 1.0f),
      rightEyeClosedConfidence.coerceIn(0.0f, 1.0f),
      faceSharpnessScore.coerceIn(0.0f, 1.0f),
      maskConfidenceScore.coerceIn(0.0f, 1.0f),
      smileScore.coerceIn(0.0f, 1.0f)
    )
  }

  private fun isGoodPose(attrs: FaceAttributes, params: FaceInputParams): Boolean {
    // Positional destructuring takes the first three FaceAttributes constructor arguments, which
    // getFaceAttributes fills with pan, roll and tilt.
    val (facePan, faceRoll, faceTilt) = attrs
    return abs(facePan) <= params.panThreshold &&
      abs(faceRoll) <= params.rollThreshold &&
      abs(faceTilt) <= params.tiltThreshold
  }

  private fun isGoodQuality(attrs: FaceAttributes, params: FaceInputParams): Boolean {
    // All three comparisons are strict, so a score equal to its threshold fails.
    return attrs.faceSharpnessScore > params.imageSharpnessThreshold &&
      attrs.faceScore > params.faceScoreThreshold &&
      attrs.faceQuality > params.qualityThreshold
  }

  private fun isNaturalFace(attrs: FaceAttributes, params: FaceInputParams): Boolean {
    return attrs.smileScore < params.naturalFaceThreshold
  }

  private fun isNotObstructed(attrs: FaceAttributes, params: FaceInputParams): Boolean {
    // The default glasses threshold is 1.0 and the score is clamped to at most 1.0, so with
    // defaults only a score of exactly 1.0 fails the glasses check.
    return attrs.sunglassesConfidenceScore < params.notWearingSunglassesThreshold &&
      attrs.glassesConfidenceScore < params.notWearingGlassesThreshold &&
      attrs.maskConfidenceScore < params.noMaskThreshold
  }

  /**
   * When the caller already supplied RGB bytes they are reused as is; otherwise the frame, or an
   * empty bitmap if it is null, is converted. The ratio is passed through unchanged.
   */
  private fun scaleBitmap(params: FaceInputParams): Triple<ByteArray, Bitmap, Float> {
    val image = params.frame ?: emptyBitmap()
    return when (val rawImage = params.rawImage) {
      is ByteArray -> {
        Triple(rawImage, image, params.scaleRatio)
      }
      else -> {
        Triple(image.toRgbByteArray(), image, params.scaleRatio)
      }
    }
  }

  fun compareFaceTemplates(control: ByteArray, test: ByteArray): Float {
    return verify.Verify(control, test)
  }

  /**
   * Always returns at least one entry. When no face is found or an exception occurs, a failed
   * FaceDetail carrying the reason is added.
   */
  fun detectFace(inputParams: FaceInputParams): List<FaceDetail> {
    val faces = mutableListOf<FaceDetail>()

    try {
      /** Prepare raw RGB image data and its dimensions */
      val (rawImage, rawImageBitmap, scaleRatio) = scaleBitmap(inputParams)
      // These values are written back into the caller's params. A later call with the same object
      // finds a ByteArray and skips converting the frame.
      inputParams.rawImage = rawImage
      inputParams.rawImageWidth = rawImageBitmap.width
      inputParams.rawImageHeight = rawImageBitmap.height
      inputParams.scaleRatio = scaleRatio

      /** Detect faces */
      // Find faces from RAW image data
      info.Init()
      features.Init()
      info.SetParamReliability(inputParams.faceReliabilityMin)
      // The eye width limits are multiplied by scaleRatio and floored. For example, the default
      // minimum of 110 at ratio 0.5 becomes 55 engine pixels.
      info.SetParamEyesMinWidth(floor((inputParams.minEyeDistance * scaleRatio).toDouble()).toInt())
      info.SetParamEyesMaxWidth(floor((inputParams.maxEyeDistance * scaleRatio).toDouble()).toInt())
      info.SetParamMaxFace(inputParams.maxFaceCount)

      val findFaceResult = info.FindFace(
        inputParams.rawImage,
        inputParams.rawImageWidth,
        inputParams.rawImageHeight
      )

      val faceCount = info.GetFaceMax()

      // A FindFace result of 99, or a count of zero, skips the loop, and the no faces entry below
      // is added instead.
      if (findFaceResult != 99 && faceCount > 0) {
        for (currentFace in 0 until faceCount) {
          /** Set the index of current face and retrieve its properties */
          info.SetFaceIndex(currentFace)
          val head = info.GetHead()
          // Widens the head box: left and top times 0.8, right and bottom times about 1.05. Head
          // 100,50,300,250 gives x 80, y 40, w 235, h 222. Right and bottom stop at the bitmap
          // edge; any other crop outside the bitmap throws and ends the loop.
          val headX = (head.left * 0.8).toInt()
          val headY = (head.top * 0.8).toInt()
          val headW = (head.right * (1.1f - 0.05)).toInt().coerceAtMost(rawImageBitmap.width) - headX
          val headH = (head.bottom * (1.1f - 0.05)).toInt().coerceAtMost(rawImageBitmap.height) - headY
          val headBitmap = Bitmap.createBitmap(rawImageBitmap, headX, headY, headW, headH)
          val headRect = Rect(headX, headY, headX + headW, headY + headH)
          val faceAttributes = getFaceAttributes(scaleRatio, headRect)
          // get liveness result and reset liveness after detection is done
          val livenessStatus = attrsC.GetFaceLivenessStatus(info)
          // When livenessStatus is not 1, isLively is -1 and the liveness state is left untouched.
          val isLively = if (livenessStatus == 1) attrsC.GetFaceLivenessResult(info) else -1
          if (livenessStatus == 1) attrsC.ResetLiveness()
          faces.add(
            faceDetail {
              eyesAreOpen(eyesAreOpen(faceAttributes, inputParams))
              faceAttributes(faceAttributes)
              faceBitmap(headBitmap)
              // The face index with "1" appended, so face 0 becomes "01" and face 1 becomes "11".
              faceId(currentFace.toString() + "1")
              faceNotObstructed(isNotObstructed(faceAttributes, inputParams))
              frameId(inputParams.frameId ?: "")
              goodQualityImage(isGoodQuality(faceAttributes, inputParams))
              hasNaturalFace(isNaturalFace(faceAttributes, inputParams))
              isGoodPose(isGoodPose(faceAttributes, inputParams))
              isLively(isLively)
              // True only when the engine reported exactly one face, even if more faces were
              // allowed.
              isSinglePerson(faceCount == 1)
              isSuccess(true)
              livenessStatus(livenessStatus)
            }.build()
          )
        }
      }

      if (faces.size <= 0) {
        faces.add(failedFaceTemplate(inputParams.frameId ?: "", "no faces detected"))
      }
    } catch (e: Exception) {
      faces.add(
        failedFaceTemplate(
          inputParams.frameId ?: "",
          e.message ?: "unknown type in face detection"
        )
      )
    }

    return faces
  }

  /**
   * Runs detection again on the head crop stored in detail and serializes features of the first
   * face found. It sets no search parameters, so it uses whatever info last received. Any failure
   * or exception gives null.
   */
  fun extractFaceTemplate(detail: FaceDetail): ByteArray? {
    return try {
      val faceBitmap = detail.faceBitmap
      // A missing bitmap is sent as empty bitmap bytes with a width and height of 0.
      val findFaceResult = info.FindFace(
        (faceBitmap ?: emptyBitmap()).toRgbByteArray(),
        faceBitmap?.width ?: 0,
        faceBitmap?.height ?: 0
      )
      val faceCount = info.GetFaceMax()

      if (findFaceResult != 99 && faceCount >= 1) {
        info.SetFaceIndex(0)
        val calculateFaceFeatures = features.CalcFeature(info)
        // Only a CalcFeature result of exactly 1 produces a template.
        return if (1 == calculateFaceFeatures) {
          features.Serialize(info)
        } else {
          null
        }
      }
      null
    } catch (e: Exception) {
      null
    }
  }
}
