/*
 * Holds five color settings for the face capture screen, each kept as an unparsed string.
 */
package com.zenlabex.biometric.sdk.data

data class FaceCaptureConfigJSON(
  val faceCaptureBackgroundColor: String,
  val faceCaptureGuideColor: String,
  val faceCaptureTextColor: String,
  val faceCaptureCancelButtonColor: String,
  val faceCaptureActionButtonColor: String
)
