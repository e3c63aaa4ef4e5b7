/*
 * Pairs an indicator string with a mutable list of message ID strings.
 */
package com.zenlabex.biometric.sdk.data

data class MemberMessageAckRequest(
    val indicator:String,
    val messageIds: ArrayList<String>
)
