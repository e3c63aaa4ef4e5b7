/*
 * Wraps one public key string; as a plain class rather than a data class, two instances compare by
 * identity.
 */
package com.zenlabex.biometric.sdk.data

class Key(
  val publicKey: String
)
