/*
 * Holds one flight's status as a mutable, all-string record: flight identity, scheduled and latest
 * times in UTC and local form, status, and each airport's terminal, country and current weather,
 * plus a map URL.
 */
package com.telletra.caltarix.data.model

/**
 * All properties default to an empty string, so Kotlin also generates a no-argument constructor.
 * Equals and hashCode cover every var, so mutating an instance used as a hash key breaks lookup.
 */
data class FlightStatus(
    var airlineCode: String = "",
    var flightNumber: String = "",
    var scheduledDepartureAirportCode: String = "",
    var scheduledDepartureCityName: String = "",
    var scheduledDepartureUTC: String = "",
    var scheduledDepartureLocal: String = "",
    var scheduledArrivalAirportCode: String = "",
    var scheduledArrivalCityName: String = "",
    var scheduledArrivalUTC: String = "",
    var scheduledArrivalLocal: String = "",
    var status: String = "",
    var latestDepartureUTC: String = "",
    var latestDepartureLocal: String = "",
    var latestDepartureType: String = "",
    var latestDepartureAccuracy: String = "",
    var latestArrivalUTC: String = "",
    var latestArrivalLocal: String = "",
    var latestArrivalType: String = "",
    var latestArrivalAccuracy: String = "",
    var departureAirportCountryId: String = "",
    var departureTerminal: String = "",
    var departureAptCurTempC: String = "",
    var departureAptCurTempF: String = "",
    var departureAptCurIcon: String = "",
    var arrivalAirportCountryId: String = "",
    var arrivalTerminal: String = "",
    var arrivalAptCurTempC: String = "",
    var arrivalAptCurTempF: String = "",
    var arrivalAptCurIcon: String = "",
    var mapUrl: String = ""
)
