package com.zenlabex.biometric.sdk.core.utils

/**
 * Severity levels for log messages; the constructor string is not kept as a property.
 */
enum class LogLevel(value: String) {
  INFO("INFO"),
  DEBUG("DEBUG"),
  ERROR("ERROR")
}
