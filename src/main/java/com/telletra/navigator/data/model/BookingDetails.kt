/*
 * Holds a link's URI, body and method from the Uri, Body and Method keys; all three are private
 * and nullable.
 */
package com.telletra.navigator.data.model

import com.google.gson.annotations.SerializedName

data class BookingDetails(
    @SerializedName("Uri") private val uri: String? = null,
    @SerializedName("Body") private val body: String? = null,
    @SerializedName("Method") private val method: String? = null
) {
    /**
     * The output is labelled BookingDetailsLink.
     */
    override fun toString() = "BookingDetailsLink(uri=$uri, body=$body, method=$method)"
}
