/*
 * One entry of the airlines list in FFPResponse: five nullable strings read straight from the
 * JSON, plus a nested FFPInfo that holds links, social links and ffp data; any of these fields may
 * be null.
 */
package com.telletra.navigator.model2

import com.google.gson.annotations.SerializedName

data class FFPAirline(
    @SerializedName("airlineCode") val airlineCode: String?,
    @SerializedName("airlineName") val airlineName: String?,
    @SerializedName("carrierLogo") val carrierLogo: String?,
    @SerializedName("flightStatus") val flightStatus: String?,
    @SerializedName("allianceStatus") val allianceStatus: String?,
    @SerializedName("info") val info: FFPInfo?
)
