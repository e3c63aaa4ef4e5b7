/*
 * Keeps the state of a flight search form: two airports, departure and return dates stored as
 * year, month and day fields where -1 means unset, and a round-trip flag. Each setter stores its
 * value, usually pushes it to the view, and ends by recalculating the search button through
 * updateSearchButton. The two date setters clear the other date when departure would fall after
 * return. submitSearch copies a complete form into the shared SearchSession and saves it as a
 * recent search, while refreshRecentFlights reads saved searches and moves out-of-range ones
 * before showing them.
 */
package com.telletra.navigator.results.sort

import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.model.RecentFlightSearch
import com.telletra.navigator.search.session.SearchSession
import com.telletra.navigator.search.view.contract.SearchFormView
import com.telletra.navigator.util.AnalyticsTracker
import com.telletra.navigator.util.addDaysFromStart
import com.telletra.navigator.util.applyServerHour
import com.telletra.navigator.util.daysBetween
import com.telletra.navigator.util.format24HourTime
import com.telletra.navigator.util.millisBetween
import com.telletra.navigator.util.toDayStart
import java.util.Calendar
import java.util.Date

/**
 * Search form presenter
 *
 * Handles the search form
 */
class SearchFormPresenter(private val view: SearchFormView) {

    private var departureAirport: Airport? = null
    private var arrivalAirport: Airport? = null

    /**
     * Months follow java.util.Calendar numbering, with 0 for January, because applyRecentFlight
     * fills them from Calendar.MONTH; -1 in any one of the three fields makes the whole date count
     * as unset.
     */
    private var departureYear = -1
    private var departureMonth = -1
    private var departureDay = -1

    private var returnYear = -1
    private var returnMonth = -1
    private var returnDay = -1

    /**
     * It starts true, and while it is true updateSearchButton also requires a return date.
     */
    private var roundTrip = true

    /**
     * Called by the fragment's "clear recent searches" menu item: deletes the saved searches, then
     * refreshes the (now empty) list.
     */
    fun onResume() {
        LocalRepository.instance.clearFlightSearches()

        refreshRecentFlights()
    }

    fun setArrivalAirport(airport: Airport?) {
        arrivalAirport = airport
        view.setDestination(airport)

        updateSearchButton()
    }

    fun setRoundTrip(roundTrip: Boolean) {
        this.roundTrip = roundTrip
        if (!roundTrip) {
            // Going one-way clears the return date through setReturnDate, so the view's return
            // field is also set to null.
            setReturnDate(-1, -1, -1)
        }

        updateSearchButton()
    }

    fun setDepartureDate(year: Int, month: Int, day: Int) {
        departureYear = year
        departureMonth = month
        departureDay = day
        // departureDate is rebuilt from the three fields, so the view gets null when any of them
        // is -1.
        view.setDepartureDate(departureDate)

        // Reset return date if the departure date is set past the return date
        if (!isDepartureDateUnset && !isReturnDateUnset) {
            val departureMillis = departureDate?.time ?: 0L
            val returnMillis = returnDate?.time ?: 0L
            // For example, setting departure to 10 May while return is 5 May clears the return
            // date; the nested setReturnDate then finds return unset and skips its own check, so
            // the two setters recurse at most once.
            if (departureMillis > returnMillis) {
                setReturnDate(-1, -1, -1)
            }
        }

        updateSearchButton()
    }

    fun applyRecentFlight(recentFlight: RecentFlightSearch) {
        val calendar = Calendar.getInstance()
        setDepartureAirport(Airport(name = recentFlight.departureName, code = recentFlight.departureCode))
        setArrivalAirport(Airport(name = recentFlight.arrivalName, code = recentFlight.arrivalCode))
        if (recentFlight.arrivalTime != null) {
            // Only the view's round-trip switch changes here; this method leaves the presenter's
            // roundTrip field as it was.
            view.setRoundTrip(true)
            calendar.time = recentFlight.arrivalTime
            setReturnDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        } else {
            view.setRoundTrip(false)
            setReturnDate(-1, -1, -1)
        }
        // Return is applied before departure, and each setter's conflict check compares against
        // whatever the other date still holds from the previous form, which may clear it before it
        // is overwritten.
        calendar.time = recentFlight.departureTime
        setDepartureDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        // The search only goes through if both airports and the departure date ended up set;
        // otherwise submitSearch does nothing.
        submitSearch()
    }

    fun resetForm() {
        setDepartureAirport(null)
        setArrivalAirport(null)
        view.setRoundTrip(true)
        // Departure is cleared first, so the later return clear finds departure unset and triggers
        // no cross-reset.
        setDepartureDate(-1, -1, -1)
        setReturnDate(-1, -1, -1)
        refreshRecentFlights()
    }

    fun setDepartureAirport(airport: Airport?) {
        departureAirport = airport
        view.setOrigin(airport)

        updateSearchButton()
    }

    fun setReturnDate(year: Int, month: Int, day: Int) {
        returnYear = year
        returnMonth = month
        returnDay = day

        if (isReturnDateUnset) {
            view.setReturnDate(null)
        } else {
            val dateCal = Calendar.getInstance()
            // Calendar.set leaves the time fields alone, so the date sent to the view carries the
            // current clock time.
            dateCal.set(year, month, day)
            view.setReturnDate(dateCal.time)
        }

        // Reset departure date if return date is set before departure
        if (!isDepartureDateUnset && !isReturnDateUnset) {
            val departureMillis = departureDate?.time ?: 0L
            val returnMillis = returnDate?.time ?: 0L
            if (departureMillis > returnMillis) {
                // For example, setting return to 3 May while departure is 8 May clears the
                // departure; the nested setDepartureDate sees departure unset and stops there.
                setDepartureDate(-1, -1, -1)
            }
        }

        updateSearchButton()
    }

    fun refreshRecentFlights() {
        val flights = LocalRepository.instance.recentFlightSearches
        // A null or empty store shows the view's date picker instead of a list.
        if (flights.isNullOrEmpty()) {
            view.showDatePicker()
        } else {
            for (flight in flights) {
                // A new Date is made for each flight, so the arrival assignment below never shares
                // one object between flights.
                val dateIncrement = Date()
                dateIncrement.addDaysFromStart()
                var daysToArrival = 0
                val arrivalTime = flight.arrivalTime
                if (arrivalTime != null) {
                    // The departure-to-arrival day count is taken before anything moves, so
                    // addDaysFromStart(daysToArrival) can add the same gap back later.
                    daysToArrival = arrivalTime.daysBetween(flight.departureTime)
                }

                // Searches in the past or more than a year ahead are moved to today, keeping their times
                if (!(flight.departureTime.millisBetween(dateIncrement) >= 0 &&
                      flight.departureTime.daysBetween(dateIncrement) <= 365)) {
                    // The departure's 24-hour time string is applied to dateIncrement and then
                    // copied into a new Date, so later changes to dateIncrement leave the
                    // departure alone.
                    dateIncrement.applyServerHour(flight.departureTime.format24HourTime())
                    flight.departureTime = Date(dateIncrement.time)
                    if (flight.arrivalTime != null) {
                        val timeString = flight.arrivalTime!!.format24HourTime()
                        // The arrival is moved only when format24HourTime gives a non-null string;
                        // otherwise it keeps its old date.
                        if (timeString != null) {
                            dateIncrement.addDaysFromStart(daysToArrival)
                            dateIncrement.applyServerHour(timeString)
                            // The arrival holds dateIncrement itself, which the loop does not
                            // change again after this.
                            flight.arrivalTime = dateIncrement
                        }
                    }
                }
            }
            // The adjusted objects go to the view; nothing here writes them back to
            // LocalRepository.
            view.showAirports(flights)
        }
    }

    fun submitSearch() {
        // The values are copied into locals because neither the mutable vars nor the custom-getter
        // property can be smart-cast after the null check.
        val departureDate = departureDate
        val departureAirport = departureAirport
        val arrivalAirport = arrivalAirport
        if (departureDate != null && departureAirport != null && arrivalAirport != null) {
            // Send analytics event
            AnalyticsTracker().trackFlightSearch(departureAirport, arrivalAirport)

            // Save search for recent flights
            saveRecentFlight()

            // The return date may be null for a one-way search; the other values written here are
            // non-null.
            SearchSession.departureDate = departureDate
            SearchSession.returnDate = returnDate
            SearchSession.departureAirport = departureAirport
            SearchSession.arrivalAirport = arrivalAirport

            view.clearForm()
        }
    }

    fun showDepartureDatePicker() {
        if (isDepartureDateUnset) {
            val calendar = Calendar.getInstance()
            view.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        } else {
            view.setDate(departureYear, departureMonth, departureDay)
        }
    }

    fun showReturnDatePicker() {
        if (isReturnDateUnset) {
            // Start from the departure date if one is set
            val calendar = Calendar.getInstance()
            val departureDate = departureDate
            if (departureDate != null) {
                calendar.time = departureDate
            }
            // With no return set, the view gets the departure date's fields if one exists, or else
            // today's.
            view.setPassengers(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        } else {
            view.setPassengers(returnYear, returnMonth, returnDay)
        }
    }

    private fun updateSearchButton() {
        // The search is complete when both airports and the departure date are set and, for a
        // round trip, the return date too; && binds tighter than ||, so the return check applies
        // only while roundTrip is true. Incomplete forms call showPassengerPicker and complete
        // ones call showAirportPicker.
        if (departureAirport == null || arrivalAirport == null || isDepartureDateUnset || roundTrip && isReturnDateUnset) {
            view.showPassengerPicker()
        } else {
            view.showAirportPicker()
        }
    }

    private val departureDate: Date?
        get() = if (isDepartureDateUnset) {
            null
        } else {
            val calendar = Calendar.getInstance()
            calendar.toDayStart()
            // This is Calendar.set(year, month, day), applied after toDayStart, and it replaces
            // only those three fields.
            calendar[departureYear, departureMonth] = departureDay
            calendar.time
        }

    private val isDepartureDateUnset: Boolean
        get() = departureYear == -1 || departureMonth == -1 || departureDay == -1

    private val returnDate: Date?
        get() = if (isReturnDateUnset) {
            null
        } else {
            val calendar = Calendar.getInstance()
            // Unlike departureDate there is no toDayStart call, so the result carries the current
            // time of day.
            calendar[returnYear, returnMonth] = returnDay
            calendar.time
        }

    private val isReturnDateUnset: Boolean
        get() = returnYear == -1 || returnMonth == -1 || returnDay == -1

    private fun saveRecentFlight() {
        // This is called only from submitSearch after both airports and the departure date were
        // checked non-null; the as casts throw if an airport name or code is null. The current
        // time in millis is stored with the search.
        val search = RecentFlightSearch(departureAirport?.name as String, departureAirport?.code as String, departureDate as Date, arrivalAirport?.name as String, arrivalAirport?.code as String, returnDate, System.currentTimeMillis()
        )
        LocalRepository.instance.saveFlightSearch(search)
    }

}
