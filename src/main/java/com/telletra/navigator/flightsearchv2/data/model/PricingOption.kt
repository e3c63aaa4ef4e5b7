/*
 * Maps one price quote through Gson: the IDs of the agents offering it, the quote age in minutes,
 * the price and a deeplink URL.
 */
package com.telletra.navigator.flightsearchv2.data.model

import com.google.gson.annotations.SerializedName

data class PricingOption(
    @field:SerializedName("Agents")
    val agents: MutableList<Long>?,
    @field:SerializedName("QuoteAgeInMinutes")
    val quoteAgeInMinutes: Long,
    @field:SerializedName("Price")
    val price: Double,
    @field:SerializedName("DeeplinkUrl")
    val deeplinkURL: String?
)
