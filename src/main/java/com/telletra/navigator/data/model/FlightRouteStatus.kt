/*
 * Holds a flight's airline, number and on-time status text, all empty by default.
 */
package com.telletra.navigator.data.model

data class FlightRouteStatus(
    var flightAirline: String = "",
    var flightNumber: String = "",
    var onTimeStatus: String = ""
)
