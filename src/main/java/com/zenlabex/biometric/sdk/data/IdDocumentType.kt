package com.zenlabex.biometric.sdk.data

/**
 * Each constant's value is identical to its own constant name.
 */
enum class IdDocumentType(val value: String) {
  PASSPORT("PASSPORT"),
  DRIVER_LICENSE("DRIVER_LICENSE")
}
