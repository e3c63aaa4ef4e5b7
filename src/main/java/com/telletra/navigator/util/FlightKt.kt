/*
 * Gives Flight helpers that order its legs by scheduled time, and runs an asynchronous flight
 * search. searchFlights loads every airport, then fetchSplitFlights cuts the search detail's legs
 * into one sub-search per operator. It resolves each sub-search's legs through FlightLegFinder and
 * reports the built flights through FlightsCallback. Failures and unmatched airports or times end
 * the search through onCompleted.
 */
package com.telletra.navigator.util

import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.FlightSearchDetail
import com.telletra.navigator.data.model.FlightStop
import com.telletra.navigator.data.model.Leg
import com.telletra.navigator.data.web.AirportFetcher
import com.telletra.navigator.data.web.FlightLegFinder
import java.util.Date

fun Flight.sortedLegs() = legs.sortedBy { it.departure.scheduled }

/**
 * Throws NoSuchElementException when legs is empty, as lastLeg does.
 */
fun Flight.firstLeg() = sortedLegs().first()

/**
 * Sorted by scheduled arrival, so the leg that lands last is chosen.
 */
fun Flight.lastLeg() = legs.sortedBy { it.arrival.scheduled }.last()

fun Flight.departure() = firstLeg().departure

fun Flight.arrival() = lastLeg().arrival

fun createFlight(flightNumber: String, airline: Airline, legs: List<Leg>) =
    Flight().apply {
        this.flightNumber = flightNumber
        this.airline = airline
        // Copies the legs into a new mutable list, so later changes to the caller's list don't
        // reach the flight.
        this.legs = legs.toMutableList()
    }

fun searchFlights(flightSearchDetail: FlightSearchDetail, date: Date, callback: FlightsCallback) {
    val airportCallback = object : AirportFetcher.AirportsCallback {
        override fun onSuccess(airports: List<Airport>) {
            fetchSplitFlights(flightSearchDetail, date, airports, callback)
        }

        override fun onFailure() {
            callback.onCompleted()
        }
    }
    // Airports are loaded first because each sub-search looks up its stops by airport code.
    AirportFetcher.fetchAllAirports(airportCallback)
}

private fun fetchSplitFlights(
    details: FlightSearchDetail,
    date: Date,
    airports: List<Airport>,
    callback: FlightsCallback
) {
    val splitDetails = mutableListOf<FlightSearchDetail>()
    // Group the legs by operator; each group becomes its own search detail
    details.legs?.let { segments ->
        segments.groupBy { it.operator }.values.forEachIndexed { idx, group ->
            val firstLeg = group.first()
            val lastLeg = group.last()
            val segDetails = FlightSearchDetail()
            // groupBy keeps operators in order of first appearance, so group 0 takes the main
            // identifier and each later group takes a via identifier; for operators A, A, B the B
            // group reads viaFlightIdentifiers[0].
            segDetails.flightIdentifier = if (idx == 0) details.flightIdentifier
            else details.viaFlightIdentifiers[idx - 1]
            segDetails.flightNumber = firstLeg.flightNumber
            val departure = airports.firstOrNull { it.code == firstLeg.departureAirportCode }
            val departureTime = firstLeg.departureTime
            val segDate: Date = AppConstants.isoDateFormat.parse(firstLeg.flightDate)
            segDate.addDaysFromStart()
            val departureDate = parseTimeOnDate(departureTime, segDate)
            val arrival = airports.firstOrNull { it.code == lastLeg.arrivalAirportCode }
            val arrivalTime = lastLeg.arrivalTime
            val arrivalSegDate: Date = AppConstants.isoDateFormat.parse(lastLeg.flightDate)
            arrivalSegDate.addDaysFromStart()
            val arrivalDate = parseTimeOnDate(arrivalTime, arrivalSegDate)
            // Since forEachIndexed is inline, this return leaves fetchSplitFlights, so one
            // unmatched airport or time ends the whole search.
            if (departureDate == null || departure == null || arrivalDate == null || arrival == null) {
                return callback.onCompleted()
            }
            segDetails.departure = FlightStop(scheduled = departureDate, airport = departure)
            segDetails.arrival = FlightStop(scheduled = arrivalDate, airport = arrival)
            segDetails.airlineCode = firstLeg.airlineCode
            // Each leg but the group's last lands at a via stop, so legs X to Y and Y to Z give
            // [Y].
            segDetails.viaAirportCodes = group.dropLast(1).map { it.arrivalAirportCode }.toMutableList()
            splitDetails.add(segDetails)
        }
    }
    if (splitDetails.isEmpty()) {
        return callback.onCompleted()
    }
    val parsedFlights = mutableListOf<Flight>()
    splitDetails.forEach { segmentDetails ->
        FlightLegFinder.resolveLegs(
            segmentDetails,
            segmentDetails.flightIdentifier,
            airports,
            segmentDetails.departure.scheduled,
            object : FlightLegFinder.LegsCallback {
                override fun onLegs(result: List<Leg>) {
                    parsedFlights.add(
                        Flight().apply {
                            flightNumber = segmentDetails.flightNumber
                            airline.code = segmentDetails.airlineCode
                            legs = result.toMutableList()
                        }
                    )
                    // Flights are kept in the order their callbacks arrive, and onFlightsLoaded
                    // fires once every sub-search has answered.
                    if (parsedFlights.size == splitDetails.size) {
                        callback.onFlightsLoaded(parsedFlights)
                    }
                }

                // After a failure parsedFlights never reaches the split count, so onFlightsLoaded
                // is not called.
                override fun onFailure() {
                    callback.onCompleted()
                }
            }
        )
    }
}
