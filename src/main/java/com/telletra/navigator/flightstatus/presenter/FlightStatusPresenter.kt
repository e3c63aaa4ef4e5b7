/*
 * Loads flight status for a trip and writes the results into the shared FlightLegStore that backs
 * a status screen. start sets the title and then picks one of three paths: fetch the trip's
 * requested flights, keep cached legs that already carry status, or refetch every cached leg. Each
 * fetch ends in a loaded flight, an error placeholder, or an immediate "not_available" placeholder
 * for distant dates, and each of these increments completedCount. When completedCount reaches
 * expectedCount, the collected flights replace the store contents and the view is told what to
 * show. retryLeg refetches a single leg outside that batch count, and groupLegsIntoFlights
 * rebuilds flights from legs for display.
 */
package com.telletra.navigator.flightstatus.presenter

import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.FlightLegDetailed
import com.telletra.navigator.data.model.FlightStatus2
import com.telletra.navigator.data.model.Leg
import com.telletra.navigator.data.web.FlightStatusLoader
import com.telletra.navigator.session.FlightLegStore
import com.telletra.navigator.session.RecentTripStore
import com.telletra.navigator.status.view.contract.StatusView
import com.telletra.navigator.util.daysBetween
import com.telletra.navigator.util.dayOfMonth
import com.telletra.navigator.util.month
import com.telletra.navigator.util.withDate
import com.telletra.navigator.util.year
import java.util.Calendar
import java.util.Date

class FlightStatusPresenter(val view: StatusView) {

    /**
     * expectedCount and completedCount track one batch of fetches; a batch is finished only when
     * the two are equal, so both are reset before each batch starts.
     */
    private var expectedCount = 0
    private var completedCount = 0
    /**
     * True only while refetching cached legs; it makes completion also add each flight to the
     * recent trip.
     */
    private var fromCache = false

    /**
     * This is the same list object as FlightLegStore.legs, so clear and replaceFlight on the store
     * show up here immediately.
     */
    val cachedLegs = FlightLegStore.legs

    /**
     * These are read once at construction from whatever SearchPresenter.selectRecentTrip last
     * stored; a trip opened from the recent list turns retry off.
     */
    private val searchRequests = RecentTripStore.recentTrip.flights
    private val allowRetry = !RecentTripStore.fromRecent

    /**
     * Collects batch results in arrival order until the whole batch is done, then they are copied
     * into the store in one pass.
     */
    private val flights = mutableListOf<Flight>()

    /**
     * Runs after every result and does nothing until the last one arrives; for example, with 3
     * requests only the third result reaches the store. The store is cleared first so it holds
     * only this batch.
     */
    private fun notifyIfComplete() {
        if (completedCount == expectedCount) {
            FlightLegStore.clear()
            for (flight in flights) {
                FlightLegStore.addFlight(flight)
                if (fromCache) {
                    RecentTripStore.addFlightToTrip(flight)
                }
            }
            when {
                // More stored legs than expected flights is normal when a flight has several legs,
                // e.g. 2 requests giving 3 legs, and only sets load-more visibility; fewer, e.g. 2
                // legs for 3 expected, also shows load-more.
                cachedLegs.isEmpty() -> view.showEmptyState()
                cachedLegs.size >= expectedCount -> {
                    view.setLoadMoreVisible(allowRetry)
                }
                cachedLegs.size < expectedCount -> {
                    view.setLoadMoreVisible(allowRetry)
                    view.showLoadMore()
                }
            }
        }
    }

    private fun loadFlights() {
        when {
            // An empty store means nothing has been fetched yet, so the trip's search requests
            // drive the batch.
            cachedLegs.isEmpty() -> {
                // load from search requests
                view.showLoading()
                view.clearFlights()
                completedCount = 0
                expectedCount = searchRequests.size
                fromCache = false
                flights.clear()
                for (request in searchRequests) {
                    fetchFlight(request.flightDate, request.flightNumber, request.airlineId,
                            request.airlineName, request.departureAirportCode, request.arrivalAirportCode)
                }
                // With no requests no callback will ever come, so completion is triggered
                // directly; the store stays empty and the view shows the empty state.
                if (searchRequests.isEmpty()) {
                    notifyIfComplete()
                }
            }
            // If any cached leg already has status, nothing is refetched and the existing legs
            // stay as they are.
            cachedLegs.any { it.hasLoadedFlightStatus } -> {
                view.setLoadMoreVisible(allowRetry)
            }
            else -> {
                // reload all cached legs
                view.showLoading()
                view.clearFlights()
                completedCount = 0
                // The expected count comes from the cached legs, not from the search requests,
                // because each cached leg is refetched on its own.
                expectedCount = cachedLegs.size
                fromCache = true
                flights.clear()
                if (searchRequests.size == 0) {
                    view.setLoadMoreVisible(allowRetry)
                }
                for (flightLeg in cachedLegs) {
                    fetchFlight(flightLeg.departure.date, flightLeg.flightNumber, flightLeg.airline.code,
                            flightLeg.airline.name, flightLeg.departure.airport.code, flightLeg.arrival.airport.code)
                }
            }
        }
    }

    fun start() {
        // The title joins the departure airport name of the first request and the arrival airport
        // name of the last request.
        val firstFlight = searchRequests.firstOrNull()
        val lastFlight = searchRequests.lastOrNull()
        view.setTitle("${firstFlight?.departureAirportName} - ${lastFlight?.arrivalAirportName}")
        loadFlights()
    }

    /**
     * The flight identity is passed in full so that a placeholder flight can be built when the
     * status is unavailable or the date is out of range.
     */
    private fun fetchFlight(date: Date, flightNumber: String, airlineId: String, airlineName: String,
                            departureCode: String, arrivalCode: String) {
        val callback = object : FlightStatusLoader.FlightDetailsCallback {
            override fun onFlightLoaded(flightStatus: Flight) {
                completedCount++
                flights.add(flightStatus)
                notifyIfComplete()
            }

            // A failure still counts toward the batch, so the screen does not wait for it.
            override fun onErrorMessage(error: String) {
                completedCount++
                val baseFlight = Flight().apply {
                    this.flightNumber = flightNumber
                    airline.code = airlineId
                    airline.name = airlineName
                    legs.add(Leg().apply {
                        departure.airport.code = departureCode
                        departure.scheduled = date
                        arrival.airport.code = arrivalCode
                        // When the error maps to any FlightStatus2 value other than NOT_AVAILABLE,
                        // the leg is marked "retry" so the user can retry it; otherwise the error
                        // text itself becomes the status.
                        this.status = when {
                            FlightStatus2[error] != FlightStatus2.NOT_AVAILABLE -> "retry"
                            else -> error
                        }
                    })
                }
                flights.add(baseFlight)
                notifyIfComplete()
            }
        }
        val cal = Calendar.getInstance()
        cal.withDate(date)
        // status is only queried for dates at most two days away
        if (cal.time.daysBetween(Date()) <= 2)
            // Calendar months are zero-based, so one is added before sending, e.g. January goes
            // out as 1.
            FlightStatusLoader.loadFlightStatus(flightNumber, airlineId, cal.year, cal.month + 1, cal.dayOfMonth, callback, false)
        else {
            // No request is made for this date, so the batch is counted and completed immediately
            // to keep the totals matched.
            completedCount++
            val baseFlight = Flight().apply {
                this.flightNumber = flightNumber
                airline.code = airlineId
                airline.name = airlineName
                legs.add(Leg().apply {
                    departure.airport.code = departureCode
                    departure.scheduled = date
                    arrival.airport.code = arrivalCode
                    status = "not_available"
                })
            }
            flights.add(baseFlight)
            notifyIfComplete()
        }
    }

    /**
     * Works outside the batch counters and writes straight to the store; the view only gets a
     * fresh load-more visibility afterwards.
     */
    fun retryLeg(flightDate: Date, flightNumber: String, airlineId: String, airlineName: String,
                 departureCode: String, arrivalCode: String) {
        // Match on loading status, airline, number and scheduled departure. indexOfFirst gives -1
        // when nothing matches. The index is looked up when the callback answers, so a store
        // re-sorted in the meantime still matches.
        fun index() = cachedLegs.indexOfFirst { it.status == "loading" && it.airline.code == airlineId &&
                it.flightNumber == flightNumber && it.departure.scheduled == flightDate }
        val callback = object : FlightStatusLoader.FlightDetailsCallback {
            override fun onFlightLoaded(flightStatus: Flight) {
                // replaceFlight removes the matched leg and then adds the loaded flight's legs,
                // which re-sorts the store, so the new legs may end up at another position.
                FlightLegStore.replaceFlight(index(), flightStatus)
                view.setLoadMoreVisible(allowRetry)
            }

            override fun onErrorMessage(error: String) {
                // NOT_AVAILABLE replaces the leg with a placeholder that carries the error text;
                // any other error puts the existing leg back to "retry" in place.
                when (FlightStatus2[error]) {
                    FlightStatus2.NOT_AVAILABLE -> {
                        val flight = Flight().apply {
                            this.flightNumber = flightNumber
                            airline.code = airlineId
                            airline.name = airlineName
                            legs.add(Leg().apply {
                                departure.airport.code = departureCode
                                departure.scheduled = flightDate
                                arrival.airport.code = arrivalCode
                                this.status = error
                            })
                        }
                        FlightLegStore.replaceFlight(index(), flight)
                    }
                    else -> {
                        cachedLegs[index()].status = "retry"
                    }
                }
                view.setLoadMoreVisible(allowRetry)
            }
        }
        val cal = Calendar.getInstance()
        cal.withDate(flightDate)
        // Unlike fetchFlight, a retry makes no two-day date check and always queries.
        FlightStatusLoader.loadFlightStatus(flightNumber, airlineId, cal.year, cal.month + 1, cal.dayOfMonth, callback, false)
    }

    fun clearCache() {
        FlightLegStore.clear()
        RecentTripStore.clearRecentTrip()
    }

    /**
     * Legs are first sorted ascending by best departure date and then grouped by flight number
     * plus airline equality. Each flight appears in the order of its earliest leg: A1 at 10:00, B2
     * at 11:00 and A1 at 14:00 give [A1 with two legs, B2 with one].
     */
    fun groupLegsIntoFlights(flightLegs: List<FlightLegDetailed>) {
        val sorted = flightLegs.sortedWith(BestDateComparator())
        val existing = mutableListOf<Flight>()
        for (flightLeg in sorted) {
            val leg = flightLeg.toLeg()
            val flight = existing.find { it.flightNumber == flightLeg.flightNumber && it.airline == flightLeg.airline }
            if (flight != null) {
                flight.legs.add(leg)
            } else {
                val newFlight = Flight().apply {
                    flightNumber = flightLeg.flightNumber
                    airline = flightLeg.airline
                    legs = mutableListOf(leg)
                }
                existing.add(newFlight)
            }
        }
        view.showFlights(existing)
    }

    /**
     * Orders legs ascending by departure.getBestDate().
     */
    class BestDateComparator : Comparator<FlightLegDetailed> {
        override fun compare(o1: FlightLegDetailed, o2: FlightLegDetailed): Int =
            compareValues(o1.departure.getBestDate(), o2.departure.getBestDate())
    }
}
