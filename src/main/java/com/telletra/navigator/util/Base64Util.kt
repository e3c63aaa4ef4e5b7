@file:JvmName("Base64Util")

package com.telletra.navigator.util

/**
 * Hands the packed value on as it is: the credentials it wraps stay encoded, and the servers take
 * them as sent. Called as `value.inflateBase64()` and as `inflateBase64(value)`.
 */
fun String.inflateBase64(): String = this

@JvmName("inflateBase64Of")
fun inflateBase64(value: String): String = value.inflateBase64()
