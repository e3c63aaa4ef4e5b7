/*
 * Holds the input frame together with every tunable threshold and limit for face detection, each
 * starting from a built-in default. The long constructor overrides only the values passed as
 * non-null. It is not read-only input: FaceExtract.detectFace writes the RGB bytes, their width
 * and height, and scaleRatio back into it.
 */
package com.zenlabex.biometric.sdk.core.neofacegl2

import android.graphics.Bitmap

class FaceInputParams {
  var frame: Bitmap? = null
  var frameId: String? = null
  /**
   * If this is already a ByteArray, detectFace uses it directly instead of converting frame. Once
   * detectFace has filled it, it stays filled.
   */
  var rawImage: ByteArray? = null
  var rawImageHeight = 0
  var rawImageWidth = 0
  var templateData: ByteArray? = null
  /**
   * Detected coordinates are divided by this value, and eye distance limits are multiplied by it.
   */
  var scaleRatio = 1.0f
  var optimizedImageTargetSize = 640
  /**
   * Measured in frame pixels; detectFace converts it to engine pixels through scaleRatio.
   */
  var maxEyeDistance = 800
  var minEyeDistance = 110
  var maxFaceCount = 2
  var hitThreshold = 1000
  var qualityThreshold = 0.8f
  var maxPersonCountInSearchResult = 2
  var maxNumberOfBestFacesPerPerson = 1
  var panThreshold = 13.0f
  var rollThreshold = 13.0f
  var tiltThreshold = 13.0f
  var faceReliabilityMin = 0.8f
  var livenessThreshold = 0.7f
  var eyesClosedThreshold = 0.2f
  var imageSharpnessThreshold = 0.7f
  var faceScoreThreshold = 0.8f
  var naturalFaceThreshold = 0.4f
  /**
   * Because confidence scores are clamped to 0..1, this default only rejects a glasses score of
   * exactly 1.0.
   */
  var notWearingGlassesThreshold = 1.0f
  var notWearingSunglassesThreshold = 0.4f
  var noMaskThreshold = 0.4f

  var isAllowedOptimizedFaceExtraction = true
  var isAllowedOptimizedFaceDetection = false

  /**
   * Each null argument keeps its default. This constructor cannot set hitThreshold,
   * livenessThreshold or the search result limits. Note that the two Boolean parameters are
   * spelled isAllow while the fields they set are spelled isAllowed.
   */
  constructor(
    optimizedImageTargetSize: Int?,
    faceReliabilityMin: Float?,
    qualityThreshold: Float?,
    minEyeDistance: Int?,
    maxEyeDistance: Int?,
    maxFaceCount: Int?,
    panThreshold: Float?,
    rollThreshold: Float?,
    tiltThreshold: Float?,
    eyesClosedThreshold: Float?,
    imageSharpnessThreshold: Float?,
    faceScoreThreshold: Float?,
    naturalFaceThreshold: Float?,
    notWearingGlassesThreshold: Float?,
    notWearingSunglassesThreshold: Float?,
    noMaskThreshold: Float?,
    isAllowOptimizedFaceDetection: Boolean?,
    isAllowOptimizedFaceExtraction: Boolean?
  ) {
    optimizedImageTargetSize?.let {
      this.optimizedImageTargetSize = it
    }
    faceReliabilityMin?.let {
      this.faceReliabilityMin = it
    }
    qualityThreshold?.let {
      this.qualityThreshold = it
    }
    minEyeDistance?.let {
      this.minEyeDistance = it
    }
    maxEyeDistance?.let {
      this.maxEyeDistance = it
    }
    maxFaceCount?.let {
      this.maxFaceCount = it
    }
    panThreshold?.let {
      this.panThreshold = it
    }
    rollThreshold?.let {
      this.rollThreshold = it
    }
    tiltThreshold?.let {
      this.tiltThreshold = it
    }
    eyesClosedThreshold?.let {
      this.eyesClosedThreshold = it
    }
    imageSharpnessThreshold?.let {
      this.imageSharpnessThreshold = it
    }
    faceScoreThreshold?.let {
      this.faceScoreThreshold = it
    }
    naturalFaceThreshold?.let {
      this.naturalFaceThreshold = it
    }
    notWearingGlassesThreshold?.let {
      this.notWearingGlassesThreshold = it
    }
    notWearingSunglassesThreshold?.let {
      this.notWearingSunglassesThreshold = it
    }
    noMaskThreshold?.let {
      this.noMaskThreshold = it
    }
    isAllowOptimizedFaceDetection?.let {
      this.isAllowedOptimizedFaceDetection = it
    }
    isAllowOptimizedFaceExtraction?.let {
      this.isAllowedOptimizedFaceExtraction = it
    }
  }

  /**
   * Leaves every field at its default.
   */
  constructor() {
  }
}
