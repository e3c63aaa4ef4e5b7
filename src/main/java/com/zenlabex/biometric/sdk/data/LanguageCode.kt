/*
 * Lists three languages, each with a value equal to its constant name.
 */
package com.zenlabex.biometric.sdk.data

enum class LanguageCode(val value: String) {
  ENGLISH("ENGLISH"),
  GERMAN("GERMAN"),
  JAPANESE("JAPANESE")
}
