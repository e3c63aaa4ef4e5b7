/*
 * Collects five nested link objects; Gson reads the ffp key into the property ffpLink, and each
 * object is nullable.
 */
package com.telletra.navigator.model2

import com.google.gson.annotations.SerializedName

data class Link(
    @SerializedName("homePage") val homePage: HomePage?,
    @SerializedName("ffp") val ffpLink: FFPLink?,
    @SerializedName("saua") val saua: Saua?,
    @SerializedName("checkin") val checkin: Checkin?,
    @SerializedName("booking") val booking: Booking?
)
