/*
 * Maps one leg of a flight search response through Gson: its ID, numeric references to segments,
 * stations, stops and carriers, the departure and arrival strings, duration, journey mode and
 * direction.
 */
package com.telletra.navigator.flightsearchv2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields directly, so a missing key leaves a Long at 0 and a reference field null.
 */
data class LegFlightSearch(
    @field:SerializedName("Id")
    val id: String?,
    @field:SerializedName("SegmentIds")
    val segmentIDS: MutableList<Long>?,
    @field:SerializedName("OriginStation")
    val originStation: Long,
    @field:SerializedName("DestinationStation")
    val destinationStation: Long,
    @field:SerializedName("Departure")
    val departure: String?,
    @field:SerializedName("Arrival")
    val arrival: String?,
    @field:SerializedName("Duration")
    val duration: Long,
    @field:SerializedName("JourneyMode")
    val journeyMode: JourneyMode?,
    @field:SerializedName("Stops")
    val stops: MutableList<Long>?,
    @field:SerializedName("Carriers")
    val carriers: MutableList<Long>?,
    @field:SerializedName("OperatingCarriers")
    val operatingCarriers: MutableList<Long>?,
    @field:SerializedName("Directionality")
    val directionality: TripDirection?,
    @field:SerializedName("FlightNumbers")
    val flightNumbers: MutableList<Any>?
)
