/*
 * Gson model for a product with optional names and a non-null availability flag.
 */
package com.telletra.navigator.data.web

import com.google.gson.annotations.SerializedName

data class Products(
    @SerializedName("commonName") val commonName: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("isAvailable") val isAvailable: Boolean
)
