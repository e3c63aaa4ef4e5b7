package com.telletra.navigator.model2

import com.google.gson.annotations.SerializedName

/**
 * The facebook key holds a Web object rather than a plain string, so its value sits one level
 * deeper.
 */
data class SocialLinks(
    @SerializedName("facebook") val facebookUrl: Web?
)
