/*
 * Integer result codes shared across the SDK, with 0 meaning success and every failure negative.
 * They are grouped as general (-1 to -7), demographics (-51, -52), document (-200 to -204), face
 * (-300 to -302) and HTTP (-500 to -509).
 */
package com.zenlabex.biometric.sdk

const val FAILED = -1
const val INTERNAL_ERROR = -2
const val LICENSE_ERROR = -3
const val TRY_AGAIN = -4
const val JSON_CONFIG_FILE_ERROR = -5
const val FAKE_IMAGE_DETECTED = -6
const val SDK_NOT_INITIALIZED = -7
const val INVALID_DOCUMENT_PROVIDED = -201
const val DOCUMENT_HAS_GLARE = -204
const val DOCUMENT_IS_BLURRY = -203
const val QUALITY_TOO_LOW = -202
const val NO_DOCUMENT_CAPTURED = -200
const val SUCCESS = 0
const val FACE_DETECT_FAILURE = -300
const val DID_NOT_INITIALIZE_ON_MAIN_THREAD = -301
const val FACE_SCAN_CANCELLED = -302
const val HTTP_REQUEST_TIMEOUT = -509
const val HTTP_FAILED_TO_SEND_REQUEST = -508
const val HTTP_ERROR_UNKNOWN = -506
/**
 * toNECResponseCode maps HTTP statuses here, so "400" becomes -501, not -400.
 */
const val HTTP_ERROR_MALFORMED_REQUEST = -501
const val HTTP_ERROR_NOT_AUTHORIZED = -502
const val HTTP_ERROR_NOT_FOUND = -503
const val HTTP_NOT_ALLOWED = -504
const val HTTP_ERROR_SERVER = -505
/**
 * Conflict takes -500, below the other HTTP codes, so 409 maps to -500.
 */
const val HTTP_ERROR_CONFLICT = -500
const val HTTP_MEMBER_NOT_FOUND = -507

const val DEMOGRAPHICS_NOT_READ = -52
const val FAILED_IMAGE_CONVERSION = -51
