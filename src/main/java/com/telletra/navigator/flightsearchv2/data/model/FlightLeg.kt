/*
 * Immutable description of one flight leg: endpoints, times, duration and its segments.
 */
package com.telletra.navigator.flightsearchv2.data.model

data class FlightLeg(
    val origin: String,
    val destination: String,
    val arrival: String,
    val departure: String,
    val duration: Long,
    val flightSegments: List<FlightSegment>
)
