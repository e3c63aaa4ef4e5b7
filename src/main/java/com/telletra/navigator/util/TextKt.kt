/*
 * String helpers for rendering HTML, skipping placeholder values when joining text, and turning
 * Base64-encoded deflate data back into a string.
 */
package com.telletra.navigator.util

import android.os.Build
import android.text.Html
import android.text.Spanned
import java.util.Base64
import java.util.zip.Inflater

fun String.fromHtml(): Spanned = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
} else {
    @Suppress("DEPRECATION")
    Html.fromHtml(this)
}

fun String.isIgnored() =
    AppConstants.placeholderValues.contains(trim().toLowerCase())

fun String.join(joiner: String = "", suffix: String?) =
    if(suffix == null || suffix.isIgnored())
        this
    else if(isNotEmpty())
        "$this$joiner$suffix"
    else "$this$suffix"

fun String.decode(): String {
    val bytes = Base64.getDecoder().decode(this)
    val inflater = Inflater()
    inflater.setInput(bytes, 0, bytes.size)
    val outputBytes = ByteArray(100)
    val inflatedSize = inflater.inflate(outputBytes)
    inflater.end()
    return String(outputBytes, 0, inflatedSize)
}
