/*
 * Holds an airport with optional coordinates and country. Two airports are equal when their codes
 * match, and hashCode uses only the code to agree with that. relevance scores a search string by
 * the fraction of each field it covers, weighted 0.45 for code, 0.35 for name and 0.2 for country
 * name, with the sum capped at 1.
 */
package com.telletra.caltarix.data.model

data class Airport(
    var id: Long = 0L,
    var name: String = "",
    var code: String = "",
    var latitude: Double? = null,
    var longitude: Double? = null,
    var country: Country? = null,
    var lastTimeSelected: Long = 0L,
    var distance: Int = 0
) {


    override fun equals(other: Any?): Boolean {
        return if (other is Airport) {
            other.code == code
        } else super.equals(other)
    }

    override fun hashCode(): Int = code.hashCode()

    /**
     * Example: "LHR" against code "LHR" and name "London Heathrow" gives 0.45 × 3/3 from the code
     * and 0 from the name, which does not contain it, for a total of 0.45.
     */
    fun relevance(string: String): Double {

        val relevanceName =
            0.35 * (if (name.indexOf(string, startIndex = 0, ignoreCase = true) > -1) string.length.toDouble() / name.length else 0.0)
        val relevanceCode =
            0.45 * (if (code.indexOf(string, startIndex = 0, ignoreCase = true) > -1) string.length.toDouble() / code.length else 0.0)
        val relevanceCountry =
            0.2 * (country?.let { it.name?.takeIf { it.indexOf(string, 0, true) > -1 } }?.let {
                country?.name?.length
            }
                ?.let { string.length.toDouble() / it } ?: 0.0)

        val relevance = (relevanceCode + relevanceName + relevanceCountry).let { if (it > 1) 1.0 else it }
        return relevance
    }


}
