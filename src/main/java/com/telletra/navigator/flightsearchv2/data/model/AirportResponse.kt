/*
 * Gson fills places from the JSON "Places" array; when the array is absent, places is null.
 */
package com.telletra.navigator.flightsearchv2.data.model

import com.google.gson.annotations.SerializedName

data class AirportResponse(
    @SerializedName("Places") val places: List<Place>?,
)
