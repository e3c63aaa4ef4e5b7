/*
 * Holds one itinerary from a flight search response, mapped by Gson, that refers to its outbound
 * and inbound legs by ID and carries pricing options and a booking-details link.
 */
package com.telletra.navigator.flightsearchv2.data.model

import com.google.gson.annotations.SerializedName
import com.telletra.navigator.data.model.BookingDetails

data class Itinerary(
    @field:SerializedName("OutboundLegId")
    val outboundLegID: String?,
    @field:SerializedName("InboundLegId")
    val inboundLegId: String?,
    @field:SerializedName("PricingOptions")
    val pricingOptions: List<PricingOption>?,
    @field:SerializedName("BookingDetailsLink")
    val bookingDetailsLink: BookingDetails?
)
