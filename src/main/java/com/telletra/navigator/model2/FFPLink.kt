/*
 * Five nullable strings under the ffp key of Link; Gson reads them by their SerializedName values,
 * so retroAccural matches only that exact key spelling.
 */
package com.telletra.navigator.model2

import com.google.gson.annotations.SerializedName

data class FFPLink(
    @SerializedName("mobile") val mobile: String?,
    @SerializedName("enroll") val enroll: String?,
    @SerializedName("earn") val earn: String?,
    @SerializedName("redeem") val redeem: String?,
    @SerializedName("retroAccural") val retroAccural: String?
)
