/*
 * Holds an airport that is equal to and hashed by its code alone, and scores how well a search
 * string matches it.
 */
package com.telletra.baggagelocator.data.model

import org.parceler.Parcel

@Parcel
data class Airport(
        var id: Long = 0,
        var name: String = "",
        var code: String = "",
        var latitude: Double? = null,
        var longitude: Double? = null,
        var country: Country? = null,
        var lastTimeSelected: Long = 0,
        var distance: Int = 0) {

    override fun equals(other: Any?): Boolean {
        return if (other is Airport) {
            other.code == code
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int = code.hashCode()

    // Weighted share of the matched text in name, code and country name, capped at 1.0
    fun relevance(string: String): Double {
        val resultName = if (name.contains(string, true)) string.length.toDouble() / name.length else 0.0
        val resultCode = if (code.contains(string, true)) string.length.toDouble() / code.length else 0.0
        val resultCountry = if (country?.name?.contains(string, true) == true) string.length.toDouble() / country!!.name.length else 0.0
        // For example "mad" against name "Madrid Barajas" and code "MAD" gives 3/14 × 0.35 + 3/3 ×
        // 0.45 ≈ 0.53 when the country name does not match, since contains ignores case here.
        return Math.min(1.0, resultName * 0.35 + resultCode * 0.45 + resultCountry * 0.2)
    }
}
