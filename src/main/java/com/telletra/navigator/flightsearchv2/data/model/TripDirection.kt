package com.telletra.navigator.flightsearchv2.data.model

/**
 * Direction of a [FlightLeg].
 */
enum class TripDirection(val value: String) {
    Outbound("Outbound");

    /**
     * This empty companion lets extension functions be declared on TripDirection.Companion.
     */
    companion object
}
