/*
 * Holds one inbox message as nine non-null strings, with its timestamp and status kept unparsed.
 */
package com.zenlabex.biometric.sdk.data

data class InboxMessage(
  val body: String,
  val createDateTime: String,
  val link: String,
  val messageId: String,
  val messageRef: String,
  val messageType: String,
  val senderId: String,
  val status: String,
  val subject: String
)
