/*
 * Holds mobile and web strings read by Gson from the object under the checkin key of Link.
 */
package com.telletra.navigator.model2

import com.google.gson.annotations.SerializedName

data class Checkin(
    @SerializedName("mobile") val mobileUrl: String?,
    @SerializedName("web") val webUrl: String?
)
