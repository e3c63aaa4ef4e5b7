/*
 * Turns a displayed phone string into a dialer intent. normalizeNumber strips the extension and
 * any other parenthesised text, keeping only digits and plus signs, and extractExtension pulls out
 * the extension digits. dial tracks the number before starting the dialer.
 */
package com.telletra.navigator.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import java.util.regex.Pattern

object PhoneDialer {

    private val extPattern = Pattern.compile("\\(\\s*ext\\s+\\d+\\)")

    fun toDialIntent(input: String): Intent {
        val number = normalizeNumber(input)
        val ext = extractExtension(input)
        if (TextUtils.isEmpty(ext)) {
            return Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
        }
        return Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number;$ext"))

    }

    fun extractExtension(input: String): String {
        val matcher = extPattern.matcher(input)
        if (matcher.find()) {
            val group = matcher.group()
            // For "+1 555 0100 (ext 42)" this returns "42" and normalizeNumber gives "+15550100",
            // so the intent URI is tel:+15550100;42.
            return group.replace("[^\\d\\+]".toRegex(), "")
        }
        return ""
    }

    fun normalizeNumber(input: String): String {
        return input
            .replaceFirst("\\(\\s*ext\\s+\\d+\\)".toRegex(), "")
            .replace("\\(.*?\\)".toRegex(), "")
            .replace("[^\\d\\+]".toRegex(), "")
    }

    fun dial(context: Context, input: String) {
        toDialIntent(input).let {
            AnalyticsTracker().trackCallButton(normalizeNumber(input))
            context.startActivity(it)
        }
    }
}
