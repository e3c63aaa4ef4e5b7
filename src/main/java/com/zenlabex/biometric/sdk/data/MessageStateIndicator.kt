/*
 * Three message states, each carrying a string value identical to its constant name.
 */
package com.zenlabex.biometric.sdk.data

enum class MessageStateIndicator(val value:String) {

    READ("READ"),
    ACK("ACK"),
    DELETE("DELETE")
}
