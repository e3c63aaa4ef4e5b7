/*
 * Top-level parse target, where the airlines array becomes a nullable list of FFPAirline.
 */
package com.telletra.navigator.model2

import com.google.gson.annotations.SerializedName

data class FFPResponse(
    @SerializedName("airlines") val airlineList: ArrayList<FFPAirline>?
)
