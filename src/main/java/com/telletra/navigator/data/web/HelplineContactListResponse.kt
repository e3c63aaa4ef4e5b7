/*
 * Gson model of a response body holding an optional "airlines" list.
 */
package com.telletra.navigator.data.web

import com.google.gson.annotations.SerializedName

data class HelplineContactListResponse(
    @SerializedName("airlines")
    val airlines: ArrayList<AirlinesData>?,
)
