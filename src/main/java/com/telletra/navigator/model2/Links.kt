/*
 * Wrapper whose single link key holds the Link object, which may be null.
 */
package com.telletra.navigator.model2

import com.google.gson.annotations.SerializedName

data class Links(
    @SerializedName("link") val link: Link?
)
