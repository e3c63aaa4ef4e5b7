/*
 * Keeps the state of a flight search form (places, trip type, medium-format date strings,
 * passengers and cabin class) and pushes each change to a SearchView. Setters store a value and
 * update the view. For places, trip type and dates, they also call refreshSearchButton, which
 * picks a view state from whether the form is complete. The two date setters check each other and
 * clear the opposite date when departure would fall after return. search copies the form into the
 * shared SearchState object and saves a RecentFlightSearch through LocalRepository;
 * loadRecentFlights reads these back and shifts stale ones, and applyRecentFlight replays one into
 * the form.
 */
package com.telletra.navigator.flightsearchv2.presenter

import com.telletra.navigator.shared.session.SearchState
import com.telletra.navigator.flightsearchv2.data.model.Place
import com.telletra.navigator.flightsearchv2.searchV2.view.SearchView
import com.telletra.navigator.model.RecentFlightSearch
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.util.AnalyticsTracker
import com.telletra.navigator.util.addDaysFromStart
import com.telletra.navigator.util.applyServerHour
import com.telletra.navigator.util.convertMediumToIso
import com.telletra.navigator.util.daysBetween
import com.telletra.navigator.util.format24HourTime
import com.telletra.navigator.util.formatMediumDate
import com.telletra.navigator.util.millisBetween
import app.util.getLocalDate
import java.util.Calendar
import java.util.Date

class FlightSearchPresenter(private val view: SearchView) {
    private var origin: Place? = null
    private var destination: Place? = null
    private var roundTrip = true
    private var adults = 1
    private var children = 0
    private var infants = 0

    private var cabinClass = ""

    /**
     * Dates are kept as strings in the pattern parseDate reads, "MMM d, yyyy", and parsed only
     * when needed; null means no date is chosen.
     */
    private var departureDate: String? = null

    private var returnDate: String? = null

    private fun parseDate(dateString: String?): Date? {
        return dateString?.getLocalDate("MMM d, yyyy")
    }

    private fun refreshSearchButton() {
        // The form is complete only with both places and a departure date, plus a return date when
        // roundTrip is true; a one-way trip ignores returnDate.
        if ((origin == null) || (destination == null)  || (departureDate == null) || (roundTrip && returnDate == null)) {
            view.hideRecentSearches()
            return
        }
        view.showSearchForm()
    }

    fun setRoundTrip(roundTrip: Boolean) {
        this.roundTrip = roundTrip
        refreshSearchButton()
    }

    fun setOrigin(origin: Place?) {
        this.origin = origin
        view.setOriginAirport(origin)
        refreshSearchButton()
    }

    fun setDestination(destination: Place?) {
        this.destination = destination
        view.setDestinationAirport(destination)
        refreshSearchButton()
    }

    fun setCabinClass(classType: String) {
        cabinClass = classType
        view.setCabinClass(classType)
    }

    fun showCabinClass() {
        view.showCabinClassPicker(cabinClass)
    }

    fun showPassengers() {
        view.showPassengerPicker(adults, children, infants)
    }

    fun showOriginPicker() {
        view.showLoading()
    }

    fun showDestinationPicker() {
        view.hideLoading()
    }

    /**
     * The view is updated from the old values before the fields are exchanged; no refresh is
     * needed because swapping the two places cannot change whether the form is complete.
     */
    fun swapLocations() {
        view.setDestinationAirport(origin)
        view.setOriginAirport(destination)
        val temp = origin
        origin = destination
        destination = temp
    }

    fun setDepartureDate(departureDateStr: String?) {
        departureDate = departureDateStr
        val text = parsedDepartureDate()?.formatMediumDate() ?: ""
        view.setDepartureDate(text)

        // Both date setters run this check, and each clears the other date. Passing null skips the
        // check, so the mutual call stops after one step. Example: a departure five days after the
        // current return clears the return date. A date that fails to parse counts as time 0 here.
        if (departureDate != null && returnDate != null) {
            val departureTime = parsedDepartureDate()?.time ?: 0L
            val arrivalTime = parsedReturnDate()?.time ?: 0L
            if (departureTime > arrivalTime) {
                setReturnDate(null)
            }
        }
        refreshSearchButton()
    }

    fun setReturnDate(returnDateStr: String?) {
        returnDate = returnDateStr
        if (returnDateStr == null) {
            view.setReturnDate("")
        } else {
            // The string is parsed and formatted back to medium form for display.
            val date = parseDate(returnDateStr)
            val calendar = Calendar.getInstance()
            calendar.time = date
            view.setReturnDate(calendar.time.formatMediumDate())
        }

        if (departureDate != null && returnDate != null) {
            val departureTime = parsedDepartureDate()?.time ?: 0L
            val arrivalTime = parsedReturnDate()?.time ?: 0L
            if (departureTime > arrivalTime) {
                setDepartureDate(null)
            }
        }
        refreshSearchButton()
    }

    fun setPassengers(adults: Int, children: Int, infants: Int) {
        this.adults = adults
        this.children = children
        this.infants = infants
        view.setPassengerCounts(adults, children, infants)
    }

    fun applyRecentFlight(recentFlight: RecentFlightSearch) {
        val calendar = Calendar.getInstance()

        setOrigin(Place(recentFlight.departureCode, recentFlight.departureName, countryName = recentFlight.departureCountryName))
        setDestination(Place(recentFlight.arrivalCode, recentFlight.arrivalName, countryName = recentFlight.arrivalCountryName))

        // The return date is set before the departure date, so the departure setter's check
        // compares against the replayed return and not the one left in the form.
        if (recentFlight.arrivalTime != null) {
            view.selectTripType(true)
            calendar.time = recentFlight.arrivalTime
            setReturnDate(calendar.time.formatMediumDate())
        } else {
            view.selectTripType(false)
            setReturnDate(null)
        }
        calendar.time = recentFlight.departureTime
        setDepartureDate(calendar.time.formatMediumDate())
        // A stored adult count of 0 becomes 1; children and infants are used as stored.
        val currentAdult = if (recentFlight.adult == 0) 1 else recentFlight.adult
        setCabinClass(recentFlight.classType)
        setPassengers(currentAdult, recentFlight.child, recentFlight.infant)

        // Because search runs here, replaying a recent search also saves it again through
        // saveRecentFlight with a fresh timestamp.
        search()
    }

    fun resetForm() {
        setOrigin(null)
        setDestination(null)
        // Only the view is switched to round trip here; the roundTrip field keeps its value unless
        // setRoundTrip is called.
        view.selectTripType(true)
        // Departure is cleared first, so once both dates are null neither cross-check runs.
        setDepartureDate(null)
        setReturnDate(null)
        loadRecentFlights()
    }

    fun clearRecentFlights() {
        LocalRepository.instance.clearFlightSearches()
        loadRecentFlights()
    }

    fun loadRecentFlights() {
        val flightSearches = LocalRepository.instance.recentFlightSearches
        if (flightSearches != null && flightSearches.isNotEmpty()) {
            flightSearches.forEach {
                val currentDate = Date()
                // duration holds the whole-day gap from departure to arrival, so a shifted return
                // trip keeps the same length.
                var duration = 0
                currentDate.addDaysFromStart()
                val arrivalTime = it.arrivalTime
                if (arrivalTime != null) {
                    duration = arrivalTime.daysBetween(it.departureTime)
                }
                // An entry stays unchanged when millisBetween from its departure to currentDate is
                // not negative and daysBetween is at most 365; every other entry is rewritten
                // below.
                if (it.departureTime.millisBetween(currentDate) >= 0L && it.departureTime.daysBetween(currentDate) <= 365) {
                    return@forEach
                }
                // Searches outside the valid range are moved to the current date, keeping their times and duration
                currentDate.applyServerHour(it.departureTime.format24HourTime())
                // The entry object is changed in place; this method makes no call to write it back
                // to LocalRepository.
                it.departureTime = currentDate

                val arrivalHour = it.arrivalTime?.format24HourTime()
                if (arrivalHour != null) {
                    // A copy of currentDate is used because the departure now refers to that same
                    // object, and adding duration days must not move it.
                    val arrivalDate = Date(currentDate.time)
                    arrivalDate.addDaysFromStart(duration)
                    arrivalDate.applyServerHour(arrivalHour)
                    it.arrivalTime = arrivalDate
                }
            }
            // toMutableList gives the view a new list that holds the same entry objects.
            view.showRecentFlights(flightSearches.toMutableList())
        } else {
            view.showNoRecentSearches()
        }
    }

    fun search() {
        // A missing return date is not checked here, but in round-trip mode the returnDate!! below
        // requires one.
        if ((departureDate==null) || (origin==null) || (destination==null)) return

        val tracker = AnalyticsTracker()
        // Tracking happens before the same-place check, so identical places are still reported;
        // placeIdConverted must be non-null on both places.
        tracker.trackFlightSearchByCode(origin!!.placeIdConverted!!, destination!!.placeIdConverted!!)
        // Places are compared with equals; a match shows no results and skips both SearchState and
        // the saved history.
        if (origin == destination) {
            view.showNoResults()
            return
        }

        // The this@ qualifiers are needed because SearchState has properties with the same names.
        // The dates go into origin and destination, where the results presenter reads them. One-way
        // trips store an empty return date.
        with (SearchState) {
            this.origin = convertMediumToIso(this@FlightSearchPresenter.departureDate!!)
            if (this@FlightSearchPresenter.roundTrip) {
                this.destination = convertMediumToIso(this@FlightSearchPresenter.returnDate!!)
            } else {
                this.destination = ""
            }
            this.adults = this@FlightSearchPresenter.adults
            this.children = this@FlightSearchPresenter.children
            this.infants = this@FlightSearchPresenter.infants
            this.cabinClass = this@FlightSearchPresenter.cabinClass
            this.outboundFlight = this@FlightSearchPresenter.origin
            this.returnFlight = this@FlightSearchPresenter.destination
        }

        saveRecentFlight()
        view.showRecentSearches()
    }

    private fun saveRecentFlight() {
        // Needs non-null placeName, placeIdConverted and countryName on both places and a parsable
        // departure date, or the !! calls throw. The return date is stored only for round trips.
        val recentFlight = RecentFlightSearch(origin!!.placeName!!, origin!!.placeIdConverted!!, parsedDepartureDate()!!,
                destination!!.placeName!!, destination!!.placeIdConverted!!, if (roundTrip) parsedReturnDate() else null,
                System.currentTimeMillis(), origin!!.countryName!!, destination!!.countryName!!, adults,
                children, infants, cabinClass)

        LocalRepository.instance.saveFlightSearch(recentFlight)
    }

    /**
     * Returns the stored medium-format string, not a parsed Date.
     */
    fun getDepartureDate() : String? {
        return departureDate
    }

    fun getReturnDate() : String? {
        return returnDate
    }

    private fun parsedDepartureDate() : Date? {
        return if (departureDate == null) null else parseDate(departureDate)
    }

    private fun parsedReturnDate() : Date? {
        return if (returnDate == null) null else parseDate(returnDate)
    }
}
