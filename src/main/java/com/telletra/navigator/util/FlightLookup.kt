/*
 * Returns the first flight detail whose identifier exactly equals the given flight number, or
 * null.
 */
package com.telletra.navigator.util

import com.telletra.navigator.data.model.FlightSearchDetail

fun findFlightByNumber(flightNumber: String, flightsDetails: List<FlightSearchDetail>): FlightSearchDetail? =
    flightsDetails.find {
        // Equality is exact, so any difference in case or spacing means no match.
        it.flightIdentifier == flightNumber
    }
