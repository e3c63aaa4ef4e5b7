/*
 * Pairs two airport codes with outbound and inbound flight lists, empty by default.
 */
package com.telletra.navigator.data.model

data class FlightSearchResult(
    var fromAirportCode: String = "",
    var toAirportCode: String = "",
    var outboundFlights: List<FlightSearchDetail> = emptyList(),
    var inboundFlights: List<FlightSearchDetail> = emptyList()
)
