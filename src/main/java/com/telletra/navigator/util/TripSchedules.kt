package com.telletra.navigator.util

import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.Leg
import com.telletra.navigator.data.model.Trip
import java.util.Date

/**
 * Throws NoSuchElementException when the trip has no flights, because first() is used.
 */
val Trip.firstFlight: Flight
    get() = departureSortedFlights.first()

/**
 * Orders by the last leg's scheduled arrival, which can differ from the arrivalStop order used by
 * arrivalSortedFlights.
 */
val Trip.lastFlight: Flight
    get() = flights.sortedBy { it.lastLeg().arrival.scheduled }.last()

val Trip.departureSortedFlights: List<Flight>
    get() = flights.sortedBy { it.departure().scheduled }

val Trip.arrivalSortedFlights: List<Flight>
    get() = flights.sortedBy { it.arrival().scheduled }

val Trip.pastDepartureSortedFlights: List<Flight>
    get() = departureSortedFlights.filter { it.departure().isPast() }

val Trip.futureDepartureSortedFlights: List<Flight>
    get() = departureSortedFlights.filter { it.departure().isFuture() }

val Trip.futureArrivalSortedFlights: List<Flight>
    get() = arrivalSortedFlights.filter { it.arrival().isFuture() }

/**
 * Keeps the trip's own flight order, unlike the sorted variants above.
 */
val Trip.upcomingFlights: List<Flight>
    get() = flights.filter { it.departure().isFuture() }

/**
 * Chooses an airport and airline from the schedule relative to now, splitting the trip at
 * departure gaps longer than cacheTimeoutMillis.
 */
val Trip.relevantDepartureAirportAirline: Pair<Airport, Airline>
    get() = with(departureSortedFlights) {
        if (isEmpty()) {
            return Pair(Airport(), Airline())
        }
        pastDepartureSortedFlights.lastOrNull()?.let { lastPast ->
            // Trip with past flights
            val lastArrivalFlight = arrivalSortedFlights.last()
            val futureDepartureFlights = futureDepartureSortedFlights
            // Uses the arrival of the earliest future departure, measured against now with
            // bestDate rather than the airport-local time.
            futureDepartureFlights.firstOrNull()?.let { it.arrival() }?.let { futureArrival ->
                // Trip with past and future departure flights
                if (futureArrival.getBestDate().time - Date().time > AppConstants.cacheTimeoutMillis) {
                    // The next flight is still far from now, so use the last past flight's arrival airport
                    return Pair(lastPast.arrival().airport, lastPast.airline)
                }
                // Starting at 1 compares each departure with the one before it; the first gap over
                // the threshold wins, and a single future flight skips the loop.
                for (index in 1 until futureDepartureFlights.size) {
                    // If the gap to the next future departure exceeds the threshold,
                    // use the arrival airport of the flight before that gap.
                    if (futureDepartureFlights[index].departure().getBestDateInAirportTimeZone().time - futureDepartureFlights[index-1].departure().getBestDateInAirportTimeZone().time > AppConstants.cacheTimeoutMillis) {
                        return Pair(futureDepartureFlights[index-1].arrival().airport, futureDepartureFlights[index-1].airline)
                    }
                }
                // The arrival airport of the last arriving flight will be used for now.
                return Pair(lastArrivalFlight.arrival().airport, lastArrivalFlight.airline)
            } ?: run {
                // For a departed round trip, index 0 carries a gap of -1 so any gap of zero or
                // more beats it; with one flight that placeholder's default Airport() and
                // Airline() are returned, and maxByOrNull is never null because the list is
                // non-empty.
                if (first().departure().airport == lastArrivalFlight.arrival().airport) {
                    // Trip with past flights and no future flights, which starts and ends at the same airport:
                    // use the arrival airport of the flight before the longest gap between departures
                    return mapIndexed { index, flight ->
                        if (index == 0) Triple(Airport(), Airline(), -1L) else Triple(
                            this[index - 1].arrival().airport,
                            this[index - 1].airline,
                            flight.departure().getBestDateInAirportTimeZone().time - this[index - 1].departure().getBestDateInAirportTimeZone().time
                        )
                    }.maxByOrNull { it.third }!!.let {
                        Pair(it.first, it.second)
                    }
                }
                // The arrival airport of the last arriving flight will be used for now.
                return Pair(lastArrivalFlight.arrival().airport, lastArrivalFlight.airline)
            }
        } ?: run {
            // Nothing has departed yet: split at the first departure gap over the threshold, else
            // fall back to the flight with the earliest future arrival.
            for (index in 1 until this.size) {
                // No past flights: if the gap between two consecutive departures exceeds the threshold,
                // use the arrival airport of the flight before that gap.
                if (this[index].departure().getBestDateInAirportTimeZone().time - this[index-1].departure().getBestDateInAirportTimeZone().time > AppConstants.cacheTimeoutMillis) {
                    return Pair(this[index-1].arrival().airport, this[index-1].airline)
                }
            }
            // The next flight's departure airport will be used for now.
            return Pair(futureArrivalSortedFlights.first().departure().airport, futureArrivalSortedFlights.first().airline)
        }
    }

/**
 * Same selection as relevantDepartureAirportAirline except the final no-past-flights fallback,
 * which returns the arrival airport instead of the departure airport.
 */
val Trip.relevantUpcomingAirportAirline: Pair<Airport, Airline>
    get() = with(departureSortedFlights) {
        if (isEmpty()) {
            return Pair(Airport(), Airline())
        }
        pastDepartureSortedFlights.lastOrNull()?.let { lastPast ->
            // Trip with past flights
            val lastArrivalFlight = arrivalSortedFlights.last()
            val futureDepartureFlights = futureDepartureSortedFlights
            futureDepartureFlights.firstOrNull()?.let { it.arrival() }?.let { futureArrival ->
                // Trip with past and future departure flights
                if (futureArrival.getBestDate().time - Date().time > AppConstants.cacheTimeoutMillis) {
                    // The next flight is still far from now, so use the last past flight's arrival airport
                    return Pair(lastPast.arrival().airport, lastPast.airline)
                }
                for (index in 1 until futureDepartureFlights.size) {
                    // If the gap to the next future departure exceeds the threshold,
                    // use the arrival airport of the flight before that gap.
                    if (futureDepartureFlights[index].departure().getBestDateInAirportTimeZone().time - futureDepartureFlights[index-1].departure().getBestDateInAirportTimeZone().time > AppConstants.cacheTimeoutMillis) {
                        return Pair(futureDepartureFlights[index-1].arrival().airport, futureDepartureFlights[index-1].airline)
                    }
                }
                // The arrival airport of the last arriving flight will be used for now.
                return Pair(lastArrivalFlight.arrival().airport, lastArrivalFlight.airline)
            } ?: run {
                if (first().departure().airport == lastArrivalFlight.arrival().airport) {
                    // Trip with past flights and no future flights, which starts and ends at the same airport:
                    // use the arrival airport of the flight before the longest gap between departures
                    return mapIndexed { index, flight ->
                        if (index == 0) Triple(Airport(), Airline(), -1L) else Triple(
                            this[index - 1].arrival().airport,
                            this[index - 1].airline,
                            flight.departure().getBestDateInAirportTimeZone().time - this[index - 1].departure().getBestDateInAirportTimeZone().time
                        )
                    }.maxByOrNull { it.third }!!.let {
                        Pair(it.first, it.second)
                    }
                }
                // The arrival airport of the last arriving flight will be used for now.
                return Pair(lastArrivalFlight.arrival().airport, lastArrivalFlight.airline)
            }
        } ?: run {
            for (index in 1 until this.size) {
                // No past flights: if the gap between two consecutive departures exceeds the threshold,
                // use the arrival airport of the flight before that gap.
                if (this[index].departure().getBestDateInAirportTimeZone().time - this[index-1].departure().getBestDateInAirportTimeZone().time > AppConstants.cacheTimeoutMillis) {
                    return Pair(this[index-1].arrival().airport, this[index-1].airline)
                }
            }
            // The next flight's arrival airport will be used for now.
            return Pair(futureArrivalSortedFlights.first().arrival().airport, futureArrivalSortedFlights.first().airline)
        }
    }

val Trip.relevantUpcomingAirport: Airport
    get() = relevantUpcomingAirportAirline.first

/**
 * The constants only form the request when joined in this order; the location is the relevant
 * upcoming airport's name, appended as is.
 */
val Trip.cityImageUrl: String
    get() = URL_BASE + SIZE + RESOLUTION + LOCATION + relevantUpcomingAirport.name

/**
 * Flights in departure order, each expanded to its sortedLegs.
 */
val Trip.legs: List<Leg>
    get() = departureSortedFlights.flatMap { it.sortedLegs() }

val Trip.loungeAirport: Airport
    get() {
        // Departure is checked before arrival so a leg not yet started yields its origin and a
        // departed leg not yet arrived yields its destination.
        for (leg in legs) {
            if (leg.departure.isFuture()) {
                return leg.departure.airport
            }
            if (leg.arrival.isFuture()) {
                return leg.arrival.airport
            }
        }
        // Every leg has arrived: use the final arrival of the latest-landing flight.
        return lastFlight.lastLeg().arrival.airport
    }

/**
 * Null when the trip has no legs; scheduled times are used, not best dates.
 */
val Trip.fromDate: Date?
    get() = flights.flatMap { it.legs }.map { it.departure.scheduled }.minOrNull()

val Trip.toDate: Date?
    get() = flights.flatMap { it.legs }.map { it.arrival.scheduled }.maxOrNull()

private const val URL_BASE = "http"
private const val SIZE = "://maps.googleapis.com/maps/api/streetview"
private const val RESOLUTION = "?size=400x400"
private const val LOCATION = "&location="
