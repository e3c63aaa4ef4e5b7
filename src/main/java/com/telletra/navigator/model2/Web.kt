package com.telletra.navigator.model2

import com.google.gson.annotations.SerializedName

/**
 * Wraps one nullable string from the web key, the type SocialLinks uses for facebook.
 */
data class Web(
    @SerializedName("web") val webUrl: String?
)
