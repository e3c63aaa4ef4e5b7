/*
 * Builds Route summaries from one of two sources: a route detail record with its two airports, or
 * a single Flight with its legs. Both factories start from a default Route and fill it in place
 * with apply. The flag hasLoadedFlightStatus tells callers whether the held flights carry full leg
 * data or only identifiers.
 */
package com.telletra.navigator.data.model

import app.util2.addIfAbsent
import com.telletra.navigator.util.departure
import com.telletra.navigator.util.lastLeg
import java.util.Date

data class Route(
        var airlineName: String = "",
        var airlineCode: String = "",
        var departureTime: Date = Date(),
        var arrivalTime: Date = Date(),
        var stops: MutableList<String> = ArrayList(),
        var departureAirportName: String = "",
        var departureAirportCode: String = "",
        var arrivalAirportName: String = "",
        var arrivalAirportCode: String = "",
        var flights: MutableList<Flight> = ArrayList(),
        var hasLoadedFlightStatus: Boolean = false
) {
    companion object {
        /**
         * Copies airline and timing fields from the detail and takes names and codes from the two
         * airports passed in.
         */
        fun fromRouteDetail(routeDetail: FlightRouteDetail, departureAirport: Airport, arrivalAirport: Airport): Route {

            return Route().apply {
                airlineName = routeDetail.airlineName
                airlineCode = routeDetail.airlineCode
                departureTime = routeDetail.departureTime
                arrivalTime = routeDetail.arrivalTime
                // For example, "A-B" gives stops [A, B] and "NonStop" gives an empty list; an
                // empty string gives a list holding one empty string.
                stops = routeDetail.stops.split("-").filter { it != "NonStop" }.toMutableList()

                this.departureAirportName = departureAirport.name
                this.departureAirportCode = departureAirport.code

                this.arrivalAirportName = arrivalAirport.name
                this.arrivalAirportCode = arrivalAirport.code

                // The flag stays false because each Flight built below holds only a flight number
                // and an airline code.
                hasLoadedFlightStatus = false
                routeDetail.statusList.forEach {
                    // Every status entry yields a Flight that is passed to addIfAbsent rather than
                    // added directly.
                    flights.addIfAbsent(Flight().apply {
                        this.flightNumber = it.flightNumber
                        this.airline.code = it.flightAirline
                    })
                }
            }
        }

        /**
         * Takes the route's endpoints, times and airports from the flight's first departure and
         * the arrival of its last leg.
         */
        fun fromFlight(flight: Flight): Route {

            return Route().apply {
                val firstStop = flight.departure()
                val lastStop = flight.lastLeg().arrival
                airlineName = flight.airline.name
                airlineCode = flight.airline.code
                departureTime = firstStop.scheduled
                arrivalTime = lastStop.scheduled
                this.departureAirportName = firstStop.airport.name
                this.departureAirportCode = firstStop.airport.code

                this.arrivalAirportName = lastStop.airport.name
                this.arrivalAirportCode = lastStop.airport.code

                hasLoadedFlightStatus = !flight.legs.isEmpty()
                // The first leg is skipped because its departure is the route origin, so legs A to
                // B and B to C give stops [B].
                flight.legs.forEachIndexed { index, leg ->
                    if (index > 0) {
                        stops.add(leg.departure.airport.code)
                    }
                }
                // Unlike fromRouteDetail, the Flight passed in is stored as is.
                this.flights.add(flight)
            }
        }
    }
}
