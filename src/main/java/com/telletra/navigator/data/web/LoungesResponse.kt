/*
 * Gson model pairing an airport code with its nullable list of lounge details.
 */
package com.telletra.navigator.data.web

import com.google.gson.annotations.SerializedName

data class LoungesResponse(
    @SerializedName("AirportCode") val airportCode: String?,
    @SerializedName("LoungeDetails") val loungesDetails: ArrayList<LoungeModel>?
)
