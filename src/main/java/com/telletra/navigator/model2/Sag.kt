/*
 * Holds the levels array as a nullable list of strings, one Sag for each FFPLevels key.
 */
package com.telletra.navigator.model2

import com.google.gson.annotations.SerializedName

data class Sag(
    @SerializedName("levels") val levelsList: ArrayList<String>?
)
