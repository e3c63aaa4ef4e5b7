package com.telletra.navigator.util

import com.zenlabex.biometric.sdk.data.LanguageCode

/**
 * Prefixes are case-sensitive, and Japanese is matched by "ja".
 */
fun toLanguageCode(language: String) = when {
    language.startsWith("ja") -> LanguageCode.JAPANESE
    language.startsWith("de") -> LanguageCode.GERMAN
    else -> LanguageCode.ENGLISH
}

/**
 * No Japanese entry exists here, so "jp..." yields "ENGLISH".
 */
fun toLanguageName(language: String): String =
    when {
        language.startsWith("de") -> "GERMAN"
        else -> "ENGLISH"
    }
