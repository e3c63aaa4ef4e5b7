/*
 * Groups three nested objects for one airline (Links, SocialLinks and FFP), each nullable on its
 * own.
 */
package com.telletra.navigator.model2

import com.google.gson.annotations.SerializedName

data class FFPInfo(
    @SerializedName("links") val links: Links?,
    @SerializedName("socialLinks") val socialLinks: SocialLinks?,
    @SerializedName("ffp") val ffp: FFP?
)
