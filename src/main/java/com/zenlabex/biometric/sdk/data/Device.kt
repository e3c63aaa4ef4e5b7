/*
 * Identifies a device by host key, name and operating system; key and deviceId default to null.
 */
package com.zenlabex.biometric.sdk.data

data class Device(
    val deviceHostKey: String,
    val deviceName: String,
    val operatingSystem: String,
    val key: Key? = null,
    val deviceId: Int? = null
)
