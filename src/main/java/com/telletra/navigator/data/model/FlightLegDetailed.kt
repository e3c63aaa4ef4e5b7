/*
 * Pairs one leg's status and stops with its flight's number and airline, and sorts legs by
 * scheduled departure. create builds one from a Flight and one of its Legs, and toLeg turns it
 * back into a Leg holding only the two stops.
 */
package com.telletra.navigator.data.model

import java.util.Date

data class FlightLegDetailed(
    val flightNumber: String = "",
    val airline: Airline = Airline(),
    var status: String = "",
    val departure: FlightStop = FlightStop(),
    val arrival: FlightStop = FlightStop(),
    val hasLoadedFlightStatus: Boolean = false
) : Comparable<FlightLegDetailed> {
    // Flight number left-padded with zeros to at least three characters.
    val paddedFlightNumber: String
        get() {
            // With three or more characters numZeros is zero or negative, so the loop range is
            // empty and the number is returned unchanged; "7" becomes "007".
            val numZeros = 3 - flightNumber.length
            var zerosStr = ""
            for (i in 1..numZeros)
                zerosStr += "0"
            return zerosStr + flightNumber
        }

    fun toLeg(): Leg {
        return Leg("", departure, arrival)
    }

    override fun compareTo(other: FlightLegDetailed): Int {
        val thisDepartureTime: Date = departure.scheduled
        val otherDepartureTime: Date = other.departure.scheduled
        // Only scheduled departures are compared, so two different legs departing at the same
        // instant compare as 0.
        return if (thisDepartureTime.before(otherDepartureTime)) -1 else if (thisDepartureTime.after(
                otherDepartureTime
            )
        ) 1 else 0
    }

    companion object {
        /**
         * hasLoadedFlightStatus is true whenever the flight has at least one leg.
         */
        fun create(flight: Flight, leg: Leg): FlightLegDetailed {
            return FlightLegDetailed(
                flight.flightNumber,
                flight.airline,
                leg.status,
                leg.departure,
                leg.arrival,
                !flight.legs.isEmpty()
            )
        }
    }
}
