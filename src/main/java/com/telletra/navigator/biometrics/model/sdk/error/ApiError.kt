/*
 * Enumerates biometric API errors keyed by server code strings; each entry's message is its code.
 */
package com.telletra.navigator.biometrics.model.sdk.error

enum class ApiError(val code: String): BiometricErrorCode {
    UNEXPECTED_ERROR("IDMS-20001"),
    REJECT_NATIONALITY("IDMS-20002"),
    FACE_DOES_NOT_MATCH("IDMS-20003"),
    INVALID_DOCUMENT("IDMS-20004"),
    VALIDATION_SERVICE_NOT_REACHABLE("IDMS-20005"),
    NAME_MISMATCH("IDMS-20006"),
    EXCEED_LOGIN_ATTEMPTS("IDMS-5006"),
    ACCOUNT_ALREADY_EXISTS("IDMS-5012"),
    API_UNKNOWN_ERROR("UNKNOWN");

    override val message: String = code

    companion object {
        /**
         * Exact-match lookup; a null or unmatched code falls back to API_UNKNOWN_ERROR instead of
         * throwing.
         */
        fun fromCode(code: String?) = values().find { it.code == code } ?: API_UNKNOWN_ERROR
    }
}
