/*
 * Three level groups under the keys sag, sas and sab, all parsed into the same Sag type.
 */
package com.telletra.navigator.model2

import com.google.gson.annotations.SerializedName

data class FFPLevels(
    @SerializedName("sag") val sag: Sag?,
    @SerializedName("sas") val sas: Sag?,
    @SerializedName("sab") val sab: Sag?
)
