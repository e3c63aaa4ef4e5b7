/*
 * Enumerates transport and SDK state errors whose code string equals the constant name and serves
 * as the message.
 */
package com.telletra.navigator.biometrics.model.sdk.error

enum class HttpError(val code: String) : BiometricErrorCode {
    HTTP_REQUEST_TIMEOUT("HTTP_REQUEST_TIMEOUT"),
    HTTP_FAILED_TO_SEND_REQUEST("HTTP_FAILED_TO_SEND_REQUEST"),
    HTTP_UNKNOWN_ERROR("HTTP_UNKNOWN_ERROR"),
    NO_REQUEST_FOUND("NO_REQUEST_FOUND"),
    SDK_NOT_INITIALIZED("SDK_NOT_INITIALIZED"),
    MEMBER_NOT_FOUND("MEMBER_NOT_FOUND"),
    INTERNAL_ERROR("INTERNAL_ERROR"),
    FAILED("FAILED");

    override val message: String = code

    companion object {
        /**
         * Null or unrecognised codes map to HTTP_UNKNOWN_ERROR rather than throwing, as valueOf
         * would.
         */
        fun fromCode(code: String?) = values().find { it.code == code } ?: HTTP_UNKNOWN_ERROR
    }
}
