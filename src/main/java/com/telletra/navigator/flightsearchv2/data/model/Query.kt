/*
 * Holds one flight search query as a data class whose fields Gson maps to and from capitalised
 * JSON keys through @SerializedName.
 */
package com.telletra.navigator.flightsearchv2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Passenger counts are non-null Long and groupPricing a non-null Boolean, while every String field
 * is nullable and can be null when its key is absent.
 */
data class Query (
    @SerializedName("Country")
    val country: String?,
    @SerializedName("Currency")
    val currency: String?,
    @SerializedName("Locale")
    val locale: String?,
    @SerializedName("Adults")
    val adults: Long,
    @SerializedName("Children")
    val children: Long,
    @SerializedName("Infants")
    val infants: Long,
    @SerializedName("OriginPlace")
    val originPlace: String?,
    @SerializedName("DestinationPlace")
    val destinationPlace: String?,
    @SerializedName("OutboundDate")
    val outboundDate: String?,
    @SerializedName("LocationSchema")
    val locationSchema: String?,

    @SerializedName("CabinClass")
    val cabinClass: String?,
    @SerializedName("GroupPricing")
    val groupPricing: Boolean,

)
