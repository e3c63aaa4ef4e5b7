/*
 * Flat record of one searched leg, with every field, times and dates included, kept as a string
 * that defaults to empty. FlightSearchDetail holds a nullable list of these.
 */
package com.telletra.navigator.data.model

data class FlightSearchLeg(
    var airlineCode: String = "",
    var flightNumber: String = "",
    var flightDate: String = "",
    var departureTime: String = "",
    var departureAirport: String = "",
    var departureAirportCode: String = "",
    var departureCountry: String = "",
    var arrivalTime: String = "",
    var arrivalAirport: String = "",
    var arrivalAirportCode: String = "",
    var arrivalCountry: String = "",
    var duration: String = "",
    var operator: String = "",
    var aircraft: String = "",
    var flightStatus: String = "",
    var distance: String = ""
)
