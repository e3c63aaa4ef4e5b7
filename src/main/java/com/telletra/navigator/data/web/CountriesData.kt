/*
 * Gson model for one country entry: code, name and booking contacts, each null when the JSON omits
 * it.
 */
package com.telletra.navigator.data.web

import com.google.gson.annotations.SerializedName

data class CountriesData(
    @SerializedName("countryCode") val countryCode: String?,
    @SerializedName("countryName") val countryName: String?,
    @SerializedName("bookingContacts") val bookingContactsList: ArrayList<String>?
) {
}
