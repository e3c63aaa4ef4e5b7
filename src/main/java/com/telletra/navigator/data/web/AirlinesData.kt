/*
 * Gson model for one airline entry, with value equality over its code, name and country list.
 */
package com.telletra.navigator.data.web

import com.google.gson.annotations.SerializedName

class AirlinesData {
    @SerializedName("airlineCode")
    var airlineCode: String? = null

    @SerializedName("airlineName")
    var airlineName: String? = null

    @SerializedName("countries")
    var countries: ArrayList<CountriesData>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is AirlinesData) {
            return airlineCode == other.airlineCode && airlineName == other.airlineName && countries == other.countries
        }
        return false
    }

    /**
     * Folds the same three fields as equals, counting null as 0; with only airlineCode set, to
     * hash h, the result is 961 times h.
     */
    override fun hashCode(): Int {
        var result = airlineCode?.hashCode() ?: 0
        result = 31 * result + (airlineName?.hashCode() ?: 0)
        result = 31 * result + (countries?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AirlinesData(airlineCode=$airlineCode, airlineName=$airlineName, countriesList=$countries)"
    }


}
