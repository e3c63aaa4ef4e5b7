package com.telletra.navigator.model2

import com.google.gson.annotations.SerializedName

/**
 * Body of the extended airline list (FFPWebApi.getFFPData); airlines is null when the key is missing.
 */
data class FrequentFlyerResponse(
    @SerializedName("airlines") val airlines: ArrayList<FrequentFlyerAirline>?
)
