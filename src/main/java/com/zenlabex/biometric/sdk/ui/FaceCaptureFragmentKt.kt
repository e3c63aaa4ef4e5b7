/*
 * Declares file-private integer codes, with one for the camera permission request and separate
 * values for face feedback, counter, enrollment, failure and auto-restart messages.
 */
@file:JvmName("FaceCaptureFragmentKt")

package com.zenlabex.biometric.sdk.ui

// key constants
private const val CAM_PERMISSION_CODE = 16000
private const val FACE_FEEDBACK_MSG = 10000
private const val COUNTER_UPDATE_MSG = 11000
private const val RESET_TO_METRICS_MSG = 12000
private const val COUNTER_COMPLETE_MSG = 13000
private const val ENROLLMENT_CAPTURE_SUCCESS_MSG = 14000
private const val ENROLLMENT_SET_IMAGE_MSG = 15000
private const val FACE_CAPTURE_FAILURE = 17000
private const val FACE_CAPTURE_AUTO_RESTART = 18000
