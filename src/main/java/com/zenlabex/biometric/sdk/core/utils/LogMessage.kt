package com.zenlabex.biometric.sdk.core.utils

/**
 * Holds one log text and its severity.
 */
data class LogMessage(val message: String, val level: LogLevel)
