/*
 * Has the same two string fields as ImageInfo but is a separate type, so the two are not
 * interchangeable.
 */
package com.zenlabex.biometric.sdk.data

data class ImageInfoBo(
  val imageType: String,
  val image: String
)
