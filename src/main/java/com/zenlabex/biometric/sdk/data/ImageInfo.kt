/*
 * Pairs an image's type label with the image itself, both held as plain strings.
 */
package com.zenlabex.biometric.sdk.data

data class ImageInfo(
  val imageType: String,
  val image: String
)
