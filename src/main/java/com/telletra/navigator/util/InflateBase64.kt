package com.telletra.navigator.util

/**
 * Hands the stored value on as it is: the encoded values stay encoded.
 */
fun String.inflateBase64(): String = this

/**
 * The same, for callers that pass the value as an argument.
 */
@JvmName("inflateBase64Of")
fun inflateBase64(value: String): String = value
