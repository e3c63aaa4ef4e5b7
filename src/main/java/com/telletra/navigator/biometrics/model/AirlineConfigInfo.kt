/*
 * A record read by Gson that links an airline code to a schema and a package name; any field may
 * be null.
 */
package com.telletra.navigator.biometrics.model

import com.google.gson.annotations.SerializedName

data class AirlineConfigInfo(
        @SerializedName("airlineCode") var airlineCode: String?,
        @SerializedName("schema") var schema: String?,
        @SerializedName("packageName") var packageName: String?
)
