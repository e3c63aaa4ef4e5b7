/*
 * Holds an airport with optional coordinates and country, and scores how well search text matches
 * it. Two airports are equal whenever their codes match, and the hash comes from the code alone to
 * stay consistent with that.
 */
package com.telletra.navigator.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Airport(var id: Long = 0,
                   var name: String = "",
                   var code: String = "",
                   var latitude: Double? = null,
                   var longitude: Double? = null,
                   var country: Country? = null,
                   var lastTimeSelected: Long = 0,
                   var distance: Int = 0) : Parcelable {

    // Weighted match of the search text against name, code and country name, capped at 1
    fun relevance(string: String): Double {
        // Each part is the share of the field that the match covers. Searching "heath" in name
        // "Heathrow" gives 5/8 = 0.625, and with no code or country match the score is 0.625 ×
        // 0.35 ≈ 0.219.
        val nameRel = if (name.indexOf(string, 0, true) > -1) string.length.toDouble() / name.length else 0.0
        val codeRel = if (code.indexOf(string, 0, true) > -1) string.length.toDouble() / code.length else 0.0
        val countryRel = country?.name?.let { if (it.indexOf(string, 0, true) > -1) string.length.toDouble() / it.length else 0.0 }
                ?: 0.0

        return Math.min(1.0, nameRel * 0.35 + codeRel * 0.45 + countryRel * 0.2)
    }

    override fun equals(other: Any?): Boolean {
        if (other is Airport) {
            return other.code == code
        }
        return super.equals(other)
    }

    override fun hashCode(): Int = code.hashCode()
}
