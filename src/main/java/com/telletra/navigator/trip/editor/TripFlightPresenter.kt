/*
 * Drives the add-flight form for one trip: it keeps the chosen date, airline, flight number and
 * airports, tells the view when saving is allowed, and fetches data in the background.
 * Constructing it starts loading the airport list. setAirline, setDate and setFlightNumber with
 * forceStatusSearch each try a flight-status lookup, which fills in departure and arrival when the
 * date is close to today. search runs a flight search by date and airports, picks the match by
 * flight number, resolves its legs and hands the flight to the view unless it repeats another
 * flight of the trip. Network callbacks write into the same fields that the setters change.
 */
package com.telletra.navigator.trip.editor

import com.telletra.navigator.data.model.AdditionalInfo
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.FlightSearchDetail
import com.telletra.navigator.data.model.FlightSearchResult
import com.telletra.navigator.data.model.Leg
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.data.web.AirlineFetcher
import com.telletra.navigator.data.web.AirportFetcher
import com.telletra.navigator.data.web.FlightLegFinder
import com.telletra.navigator.data.web.FlightStatusLoader
import com.telletra.navigator.loader.CityInfoLoader
import com.telletra.navigator.trips.view.contract.AddTripView
import com.telletra.navigator.util.AnalyticsTracker
import com.telletra.navigator.util.addDaysFromStart
import com.telletra.navigator.util.createFlight
import com.telletra.navigator.util.departure
import com.telletra.navigator.util.findFlightByNumber
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class TripFlightPresenter(
        private val view: AddTripView,
        private val trip: Trip
) {
    /**
     * Zero means unset; month uses Calendar's zero-based numbering, since it goes straight into
     * Calendar.set.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0
    private var airlines: List<Airline>? = null
    private var airports: List<Airport>? = null
    private var departureAirport: Airport? = null
    private var arrivalAirport: Airport? = null
    /**
     * Both flags are set only from outside: when both are true the status lookup is skipped, and
     * while one is true the lookup result leaves the matching airport alone.
     */
    private var statusFetching = false
    private var airportsFetching = false
    private var expectedFlight: Flight
    private var flight: Flight

    init {
        // Both flights start from the negated count of the trip's flights, e.g. -3 for a trip that
        // already has three.
        expectedFlight = Flight(0L - trip.flights.size)
        flight = Flight(0L - trip.flights.size)
        loadAirports()
    }

    private fun hasAirports(): Boolean {
        return departureAirport != null && arrivalAirport != null
    }

    /**
     * Calendar.getInstance keeps the current time of day, and only year, month and day are
     * replaced.
     */
    private fun buildDate(): Date? {
        if (!isDateSet()) {
            return null
        }

        val date = Calendar.getInstance()
        date.set(year, month, day)
        return date.time
    }

    /**
     * Returns false only when the flight still equals the snapshot taken in setFlight and the
     * selected day matches its scheduled departure day; a flight without legs always counts as
     * valid.
     */
    private fun isScheduleValid(): Boolean {
        if (flight.legs.isEmpty()) {
            return true
        }
        var controlOne = Calendar.getInstance()
        controlOne.set(year, month, day)
        if (flight == expectedFlight) {
            // addDaysFromStart moves the date it is called on, so the flight's own date is copied first
            var controlTwo = Date(flight.departure().scheduled.time).addDaysFromStart()
            val selectedTime = controlOne.time.addDaysFromStart()
            // an unchanged flight on its scheduled day has nothing new to save
            if (controlTwo == selectedTime) {
                return false
            }
        }
        return true
    }

    private fun isInputValid(): Boolean {
        return flight.flightNumber.isNotEmpty() && hasAirports()
                && flight.airline.code.isNotEmpty() && isDateSet()
    }

    /**
     * On failure airports stays null, so searchFlightStatus returns early and loadLegs passes an
     * empty list.
     */
    private fun loadAirports() {
        AirportFetcher.fetchAllAirports( object : AirportFetcher.AirportsCallback {
            override fun onFailure() {
                // nothing
            }

            override fun onSuccess(airports: List<Airport>) {
                this@TripFlightPresenter.airports = airports
            }
        })
    }

    private fun isDateSet(): Boolean {
        return year > 0 && month >= 0 && day > 0
    }

    /**
     * An equal flight counts as a duplicate only if its id differs, so a flight is never flagged
     * against itself.
     */
    private fun isDuplicate(flight: Flight): Boolean {
        for (existingFlight in trip.flights) {
            if (existingFlight == flight && existingFlight.id != flight.id) {
                return true
            }
        }
        return false
    }

    /**
     * Runs only with an airline code, a flight number, a non-empty airport list and a complete
     * date.
     */
    private fun searchFlightStatus() {
        if (flight.airline.code.isEmpty() || flight.flightNumber.isEmpty() ||
                airports == null || airports!!.isEmpty() || !isDateSet()) {
            return
        }

        val date = Calendar.getInstance()
        date.set(year, month, day)
        // The calendar carries the current time of day, so the window works in whole days: a date
        // one day back or ahead passes, three days does not.
        val twoDaysInPast = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)
        val twoDaysInFuture = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2)
        if (date.time.time <= twoDaysInPast || date.time.time >= twoDaysInFuture) {
            return
        }

        if (statusFetching && airportsFetching) {
            return
        }

        // The month is sent one-based, so March, stored as 2, goes out as 3.
        FlightStatusLoader.loadFlightStatus(flight.flightNumber,
                flight.airline.code, year, month + 1, day, object : FlightStatusLoader.FlightDetailsCallback {
            override fun onFlightLoaded(flightStatus: Flight) {
                // Airports are taken from the first leg's departure and the last leg's arrival; if
                // either code is missing from the loaded list, nothing changes and the view is not
                // updated.
                val depCode = flightStatus.legs.firstOrNull()?.departure?.airport?.code ?: ""
                val arrCode = flightStatus.legs.lastOrNull()?.arrival?.airport?.code ?: ""
                val depAirport = airports?.firstOrNull() { it.code == depCode }
                val arrAirport = airports?.firstOrNull() { it.code == arrCode }
                if (depAirport != null && arrAirport != null) {
                    if (!statusFetching) {
                        setDeparture(depAirport)
                        CityInfoLoader().load(depAirport.code)
                    }
                    if (!airportsFetching) {
                        setArrival(arrAirport)
                        CityInfoLoader().load(arrAirport.code)
                    }
                    updateViewState()
                }
            }

            override fun onErrorMessage(error: String) {
                // nothing
            }
        }, false)
    }

    /**
     * Compares by Airline.name after a cast, so it works only on lists of Airline.
     */
    class AirlineNameComparator<T> : Comparator<T> {
        override fun compare(item: T, other: T): Int {
            return compareValues(
                    (item as Airline).name,
                    (other as Airline).name
            )
        }
    }

    fun refreshDate() {
        view.showDate(year, month, day)
    }

    /**
     * The setters do not call this themselves, apart from the status-lookup callback, so callers
     * must call it after changing input.
     */
    fun updateViewState() {
        if (isInputValid()) {
            view.enableSave()
        } else {
            view.disableSave()
        }
    }

    fun getView(): AddTripView {
        return view
    }

    fun loadAirlines() {
        AirlineFetcher.fetchAirlines(object : AirlineFetcher.AirlinesCallback {
            override fun onFailure() {
                view.hideAirlines()
            }

            // The list is sorted by name before it is both stored and shown.
            override fun onSuccess(airlines: List<Airline>) {
                val sortedList = airlines.sortedWith(AirlineNameComparator())
                this@TripFlightPresenter.airlines = sortedList
                view.showAirlines(sortedList)
            }
        })
    }

    /**
     * The snapshot copies number, airline and legs through createFlight, so isScheduleValid can
     * tell whether the edited flight changed; later setters write into the flight object passed
     * here.
     */
    fun setFlight(flight: Flight) {
        this.flight = flight
        this.expectedFlight = createFlight(flight.flightNumber, flight.airline, flight.legs)
    }

    fun setDeparture(airport: Airport) {
        departureAirport = airport
        view.showDeparture(airport)
    }

    /**
     * An unchanged airline returns early, so no status lookup is repeated.
     */
    fun setAirline(airline: Airline) {
        if (flight.airline == airline) {
            return
        }

        flight.airline = airline
        searchFlightStatus()
    }

    /**
     * With forceStatusSearch false the number is only stored; with true the lookup runs even if
     * the number is the same.
     */
    fun setFlightNumber(flightNumber: String, forceStatusSearch: Boolean) {
        if (flight.flightNumber == flightNumber && !forceStatusSearch) {
            return
        }

        flight.flightNumber = flightNumber
        if (forceStatusSearch) {
            searchFlightStatus()
        }
    }

    fun setStatusFetching(fetching: Boolean) {
        statusFetching = fetching
    }

    /**
     * Repeating the same date does nothing, so the view is not refreshed and no new lookup starts.
     */
    fun setDate(year: Int, month: Int, day: Int) {
        if (this.year == year && this.month == month && this.day == day) {
            return
        }

        this.year = year
        this.month = month
        this.day = day
        val date = Calendar.getInstance()
        date.set(year, month, day)
        view.showScheduledDate(date.time)
        searchFlightStatus()
    }

    fun setAdditionalInfo(additionalInfo: AdditionalInfo) {
        flight.additionalInfo = additionalInfo
    }

    fun setArrival(airport: Airport) {
        arrivalAirport = airport
        view.showArrival(airport)
    }

    /**
     * Invalid input and an unchanged flight on its scheduled day both close the screen instead of
     * saving.
     */
    fun submit() {
        if (isInputValid() && isScheduleValid()) {
            view.showProgress()
        } else {
            view.close()
        }
    }

    private fun searchFlights(date: Date, departure: Airport, arrival: Airport) {
        view.showSearching()
        // The same date is passed as both bounds, so the search covers that single day.
        FlightLegFinder.searchFlights(date, date, departure, arrival, object : FlightLegFinder.SearchResultCallback {
            override fun onFailure() {
                view.hideProgress()
                view.showError()
            }

            override fun onResult(result: FlightSearchResult) {
                val flightList = result.outboundFlights
                // The match uses the flight number with its airline code prefixed.
                val flightDetail = findFlightByNumber(
                        flight.flightNumberIncludingAirlineCode(), flightList)
                if (flightList.isNotEmpty() && flightDetail != null) {
                    loadLegs(flightDetail, date)
                } else {
                    view.hideProgress()
                    view.showNoResults()
                }
            }
        })
    }

    private fun loadLegs(detail: FlightSearchDetail, date: Date) {
        // Only direct results are expected here; the check runs only when assertions are enabled.
        assert(!detail.hasViaAirports())
        FlightLegFinder.resolveLegs(detail, flight.flightNumberIncludingAirlineCode(), airports
                ?: listOf<Airport>(), date, object : FlightLegFinder.LegsCallback {
            override fun onFailure() {
                // If legs cannot be resolved, a single leg built from the search detail is used.
                onLegsLoaded(listOf(detail.toLeg()))
            }

            override fun onLegs(result: List<Leg>) {
                onLegsLoaded(result)
            }
        })
    }

    /**
     * Legs are replaced before the duplicate check, since flight equality may depend on them;
     * analytics is tracked only for a flight that is not a duplicate.
     */
    private fun onLegsLoaded(legs: List<Leg>) {
        view.hideProgress()
        flight.legs = legs.toMutableList()
        if (isDuplicate(flight)) {
            view.showNoFlights()
        } else {
            AnalyticsTracker().trackAddTrip()
            view.showFlight(flight)
        }
    }

    fun search() {
        // Quietly does nothing if the date or either airport is missing.
        val date = buildDate() ?: return
        val departure = departureAirport ?: return
        val arrival = arrivalAirport ?: return
        searchFlights(date, departure, arrival)
    }

    fun setAirportsFetching(fetching: Boolean) {
        airportsFetching = fetching
    }
}
