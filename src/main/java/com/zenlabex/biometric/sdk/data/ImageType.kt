package com.zenlabex.biometric.sdk.data

enum class ImageType(val value: String) {
  JPEG2000("JPEG2000"),
  JPEG("JPEG"),
  /**
   * The constant named MBP carries the value BMP, so a lookup by name and a lookup by value need
   * different strings.
   */
  MBP("BMP"),
  PNG("PNG")
}
