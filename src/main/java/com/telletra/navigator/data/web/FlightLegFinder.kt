/*
 * Resolves a flight search detail into a list of legs by searching for the given flight number on
 * each hop. With no unmatched vias, resolveLegs searches the direct route once. Otherwise it turns
 * the airport chain into consecutive segments, and searchNextLeg walks them one search at a time:
 * each LegSearchStepCallback starts the next search only after its own result arrives and passes
 * on a growing found list. LegsResultCallback turns the collected details into legs and, on a
 * failure along the segments, falls back to the detail's own single leg. All searches go through
 * searchFlights.
 */
package com.telletra.navigator.data.web

import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.FlightSearchDetail
import com.telletra.navigator.data.model.FlightSearchResult
import com.telletra.navigator.data.model.Leg
import com.telletra.navigator.util.findFlightByNumber
import java.util.Date

object FlightLegFinder {
    interface LegsCallback {
        fun onLegs(legs: List<Leg>)

        fun onFailure()
    }

    interface FlightDetailsCallback {
        fun onFlightDetails(result: List<FlightSearchDetail>)

        fun onFailure()
    }

    fun resolveLegs(flightSearchDetail: FlightSearchDetail, flightNumber: String, airports: List<Airport>, date: Date, callback: LegsCallback) {
        if (!flightSearchDetail.hasUnmatchedVias()) {
            findLegs(flightSearchDetail.departure.airport, flightSearchDetail.arrival.airport, flightNumber, date, callback)
            return
        }
        // The chain is the departure, then each via code, then the arrival, e.g. A, B, C for one
        // via.
        val codes = java.util.ArrayList<String>()
        codes.add(flightSearchDetail.departure.airport.code)
        for (via in flightSearchDetail.viaAirportCodes) {
            codes.add(via)
        }
        codes.add(flightSearchDetail.arrival.airport.code)
        // Codes with no matching airport are dropped by filterNotNull.
        val viaAirports = codes.map { code ->
            airports.firstOrNull { it.code == code }
        }.filterNotNull()
        // A shorter list means some code is unknown, so the detail is returned as its own single
        // leg without any search.
        if (viaAirports.size != codes.size) {
            callback.onLegs(listOf(flightSearchDetail.toLeg()))
            return
        }
        val segments = java.util.ArrayList<Pair<Airport, Airport>>()
        // n airports give n - 1 segments, e.g. A, B, C gives (A, B) and (B, C).
        for (i in 0 until viaAirports.size - 1) {
            val first = viaAirports[i]
            val second = viaAirports[i + 1]
            segments.add(Pair(first, second))
        }
        searchNextLeg(segments, flightNumber, date, emptyList(), LegsResultCallback(callback, flightSearchDetail))
    }

    class LegsResultCallback(
        private val callback: LegsCallback,
        private val flightSearchDetail: FlightSearchDetail
    ) : FlightDetailsCallback {

        override fun onFlightDetails(result: List<FlightSearchDetail>) {
            callback.onLegs(result.map { it.toLeg() })
        }

        override fun onFailure() {
            callback.onLegs(listOf(flightSearchDetail.toLeg()))
        }
    }

    private class FlightLegCallback(private val flightNumber: String, private val callback: LegsCallback) : SearchResultCallback {

        override fun onResult(result: FlightSearchResult) {
            val flights = result.outboundFlights
            val flight = findFlightByNumber(flightNumber, flights)
            // A match is accepted only if a flight with this number exists and has no via
            // airports; anything else is reported as failure, with no fallback on this direct
            // path.
            if (flights.isNotEmpty() && flight != null && !flight.hasViaAirports() && !flight.hasViaAirports()) {
                callback.onLegs(listOf(flight.toLeg()))
            } else {
                callback.onFailure()
            }
        }

        override fun onFailure() {
            callback.onFailure()
        }
    }

    private class LegSearchStepCallback(
        private val flightNumber: String,
        private val callback: FlightDetailsCallback,
        private val legs: List<Pair<Airport, Airport>>,
        private val date: Date,
        private val found: List<FlightSearchDetail>
    ) : SearchResultCallback {

        override fun onResult(result: FlightSearchResult) {
            val flights = result.outboundFlights
            val flight = findFlightByNumber(flightNumber, flights)
            if (flights.isNotEmpty() && flight != null && !flight.hasViaAirports() && !flight.hasViaAirports()) {
                // Drops the segment just searched and appends its flight, e.g. after the first of
                // two segments, one segment remains and found holds one flight.
                searchNextLeg(legs.drop(1), flightNumber, date, found + flight, callback)
            } else {
                callback.onFailure()
            }
        }

        override fun onFailure() {
            callback.onFailure()
        }
    }

    interface SearchResultCallback {
        fun onResult(result: FlightSearchResult)

        fun onFailure()
    }

    fun searchFlights(departureDate: Date, returnDate: Date?, from: Airport, to: Airport, callback: SearchResultCallback) {
        AirportFlightSearchTask(departureDate, returnDate, from, to, callback).execute()
    }

    private fun findLegs(from: Airport, to: Airport, flightNumber: String, date: Date, callback: LegsCallback) {
        searchFlights(date, null, from, to, FlightLegCallback(flightNumber, callback))
    }

    // Searches the remaining segments one at a time, collecting the matching flight of each.
    private fun searchNextLeg(legs: List<Pair<Airport, Airport>>, flightNumber: String, date: Date, found: List<FlightSearchDetail>, callback: FlightDetailsCallback) {
        // Once every segment has matched, found holds one detail per segment in route order.
        if (legs.isEmpty()) {
            callback.onFlightDetails(found)
            return
        }
        val leg = legs.first()
        // Every segment is searched with the same date.
        searchFlights(date, null, leg.first, leg.second, LegSearchStepCallback(flightNumber, callback, legs, date, found))
    }
}
