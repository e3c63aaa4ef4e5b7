/*
 * Mutable record of one flight search result, with any connections given as via airport codes and
 * via flight identifiers. toLeg reduces it to a Leg holding just its departure and arrival stops.
 */
package com.telletra.navigator.data.model

data class FlightSearchDetail(
    var airline: String = "",
    var airlineCode: String = "",
    var departure: FlightStop = FlightStop(),
    var arrival: FlightStop = FlightStop(),
    var duration: String = "",
    var viaAirportCodes: MutableList<String> = ArrayList(),
    var viaFlightIdentifiers: MutableList<String> = ArrayList(),
    var flightIdentifier: String = "",
    var flightNumber: String = "",
    var stops: String = "",
    var legs: MutableList<FlightSearchLeg>? = null,
    var index: Int = 0
) {
    fun toLeg(): Leg {
        return Leg("", departure, arrival)
    }

    fun hasViaAirports(): Boolean {
        return !viaAirportCodes.isEmpty()
    }

    // True when there are more via airports than via flight identifiers.
    fun hasUnmatchedVias(): Boolean {
        // Two via airports with one identifier gives true, while equal sizes or no vias give
        // false.
        return viaAirportCodes.size > viaFlightIdentifiers.size
    }
}
