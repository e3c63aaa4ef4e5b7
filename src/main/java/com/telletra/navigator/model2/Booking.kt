/*
 * Gson maps the JSON keys mobile and web onto two nullable strings.
 */
package com.telletra.navigator.model2

import com.google.gson.annotations.SerializedName

data class Booking(
    @SerializedName("mobile") val mobileUrl: String?,
    @SerializedName("web") val webUrl: String?
)
