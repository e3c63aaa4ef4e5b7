package com.telletra.navigator.flightsearchv2.data.model

import com.telletra.navigator.data.model.BookingDetails
import com.telletra.navigator.data.model.Trip

/**
 * Details of a flight itinerary with its booking data and legs.
 */
data class FlightItineraryDetails(
    private val price: Double,
    val bookingUrl: String,
    private val bookingDetails: BookingDetails,

    // Outbound Leg
    val outBoundLeg: FlightLeg?,

    // Inbound leg
    val inBoundLeg: FlightLeg?,

    // Trip to save for this itinerary
    var saveTrip: Trip?
)
