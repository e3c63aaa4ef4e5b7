/*
 * Gson-mapped lounge facility category, with whether it is available and the products it lists.
 */
package com.telletra.navigator.data.web

import com.google.gson.annotations.SerializedName

data class LoungeFacilities(
    @SerializedName("category")
    var category: String?,
    @SerializedName("isAvailable")
    var isAvailable: Boolean,
    @SerializedName("products")
    var products: ArrayList<Products>?
)
