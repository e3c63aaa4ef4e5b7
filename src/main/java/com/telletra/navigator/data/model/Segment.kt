/*
 * Holds one travel segment read through Gson, with each property bound to the capitalized JSON key
 * named in its SerializedName annotation. Stations and carriers are kept as Long numbers.
 * Departure and arrival times stay as unparsed strings. Journey mode and direction use enums from
 * the flight search model, and any of the nullable fields may be absent.
 */
package com.telletra.navigator.data.model

import com.google.gson.annotations.SerializedName
import com.telletra.navigator.flightsearchv2.data.model.JourneyMode
import com.telletra.navigator.flightsearchv2.data.model.TripDirection

data class Segment(
    @SerializedName("Id")
    val id: Long = 0,
    @SerializedName("OriginStation")
    val originStation: Long = 0,
    @SerializedName("DestinationStation")
    val destinationStation: Long = 0,
    @SerializedName("DepartureDateTime")
    val departureDateTime: String? = null,
    @SerializedName("ArrivalDateTime")
    val arrivalDateTime: String? = null,
    @SerializedName("Carrier")
    val carrier: Long = 0,
    @SerializedName("OperatingCarrier")
    val operatingCarrier: Long = 0,
    @SerializedName("Duration")
    val duration: Long = 0,
    @SerializedName("FlightNumber")
    val flightNumber: String? = null,
    @SerializedName("JourneyMode")
    val journeyMode: JourneyMode? = null,
    @SerializedName("Directionality")
    val directionality: TripDirection? = null
)
