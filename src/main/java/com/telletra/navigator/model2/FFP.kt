/*
 * Pairs the ffpName string with an FFPLevels object, both nullable, read from the ffp key of
 * FFPInfo.
 */
package com.telletra.navigator.model2

import com.google.gson.annotations.SerializedName

data class FFP(
    @SerializedName("ffpName") val ffpName: String?,
    @SerializedName("ffpLevels") val ffpLevels: FFPLevels?
)
