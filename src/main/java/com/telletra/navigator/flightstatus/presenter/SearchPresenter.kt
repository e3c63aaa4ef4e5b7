/*
 * Drives the flight search form. Each setter stores one field, updates the view where needed, and
 * recomputes whether search is enabled for the current mode. Both modes need a chosen date, plus
 * either an airline and a non-empty number or both airports. saveSearch copies the form into the
 * shared SearchCriteria object, and selectRecentTrip puts a chosen trip into RecentTripStore,
 * where FlightStatusPresenter reads it. The other methods load airlines, recent and suggested
 * trips, and a five-day date list into the view.
 */
package com.telletra.navigator.flightstatus.presenter

import android.content.Context
import com.telletra.navigator.R
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.FormattedDate
import com.telletra.navigator.data.model.RecentTripAndFlights
import com.telletra.navigator.data.web.AirlineFetcher
import com.telletra.navigator.session.RecentTripStore
import com.telletra.navigator.session.SearchCriteria
import com.telletra.navigator.loader.RecentTripsLoader
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.status.view.contract.SearchFormView
import com.telletra.navigator.util.isSameDay
import com.telletra.navigator.util.toDayStart
import com.telletra.navigator.util.withDate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SearchPresenter(val view: SearchFormView) {

    private var searchMode = SearchMode.BY_FLIGHT_NUMBER

    private var flightNumber = ""
    /**
     * date always holds a Calendar and starts at now, so dateSelected separately records whether
     * the user actually picked a date.
     */
    private var date = Calendar.getInstance()
    private var dateSelected = false
    private var airline: Airline? = null
    private var departure: Airport? = null
    private var arrival: Airport? = null

    /**
     * Called after every change; fields belonging to the other mode are kept but ignored by the
     * check.
     */
    private fun updateSearchButton() {
        val enabled = when (searchMode) {
            SearchMode.BY_FLIGHT_NUMBER -> isFlightNumberSearchValid()
            SearchMode.BY_ROUTE -> isRouteSearchValid()
        }
        view.setSearchEnabled(enabled)
    }

    /**
     * Switching mode does not clear any field, so values entered earlier come back when switching
     * back.
     */
    fun setSearchMode(mode: SearchMode) {
        searchMode = mode
        when (mode) {
            SearchMode.BY_FLIGHT_NUMBER -> view.showByFlightNumber()
            SearchMode.BY_ROUTE -> view.showByRoute()
        }
        updateSearchButton()
    }

    fun setArrival(arrival: Airport) {
        this.arrival = arrival
        view.showArrival(arrival)
        updateSearchButton()
    }

    /**
     * Reloads after clearing so the view reflects the cleared store.
     */
    fun clearRecent() {
        LocalRepository.instance.clearTrips()
        loadRecentTrips()
    }

    /**
     * The date and dateSelected are kept, so a chosen date stays valid after a reset.
     */
    fun resetForm() {
        airline = null
        flightNumber = ""
        departure = null
        arrival = null
        view.clearForm()
        updateSearchButton()
    }

    /**
     * Performs no validity check; the Calendar reference itself is stored, which is unaffected by
     * later picks because setDate assigns a new Calendar instead of changing this one.
     */
    fun saveSearch() {
        SearchCriteria.searchMode = searchMode
        SearchCriteria.flightDate = date
        SearchCriteria.airline = airline
        SearchCriteria.flightNumber = flightNumber
        SearchCriteria.departure = departure
        SearchCriteria.arrival = arrival
        view.showSearchSaved()
    }

    fun isRouteSearchValid(): Boolean {
        return departure != null && arrival != null && dateSelected
    }

    /**
     * Builds five entries from two days before today to two days after, each at start of day. For
     * example, on a Wednesday the list runs from Monday to Friday.
     */
    fun loadDates(context: Context) {
        val values = mutableListOf<FormattedDate>()
        val cal = Calendar.getInstance()
        cal.toDayStart()
        val today = cal.time
        // The calendar steps back two days first, and the loop then advances it one day per entry.
        cal.add(Calendar.DAY_OF_MONTH, -2)
        val sdf = SimpleDateFormat("EEEE, MMMM dd", Locale.getDefault())
        for (i in -2..2) {
            val date = cal.time
            // Only today's entry is wrapped in the localized "today" format string.
            val formatted = if (date.isSameDay(today))
                String.format(context.getString(R.string.flight_status_today_date_format), sdf.format(date))
            else
                sdf.format(date)
            values.add(FormattedDate(date, formatted))
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }
        view.showDates(values)
    }

    fun setAirline(item: Airline?) {
        airline = item
        updateSearchButton()
    }

    fun setFlightNumber(number: String) {
        flightNumber = number
        updateSearchButton()
    }

    fun setDeparture(departure: Airport) {
        this.departure = departure
        view.showDeparture(departure)
        updateSearchButton()
    }

    /**
     * A null date clears the selection but leaves the previous calendar value in place.
     */
    fun setDate(date: Date?) {
        if (date != null) {
            val cal = Calendar.getInstance()
            cal.withDate(date)
            this.date = cal
            dateSelected = true
        } else {
            dateSelected = false
        }
        updateSearchButton()
    }

    /**
     * fromRecent set to true makes the next FlightStatusPresenter pass false to
     * setLoadMoreVisible.
     */
    fun selectRecentTrip(recentTrip: RecentTripAndFlights, fromRecent: Boolean) {
        RecentTripStore.recentTrip = recentTrip
        RecentTripStore.fromRecent = fromRecent
        view.showTripSaved()
    }

    fun isFlightNumberSearchValid(): Boolean {
        return airline != null && flightNumber.isNotEmpty() && dateSelected
    }

    fun loadAirlines() {
        val callback = object : AirlineFetcher.AirlinesCallback {
            override fun onSuccess(airlines: List<Airline>) {
                view.showAirlines(airlines.toMutableList())
            }

            override fun onFailure() {
                view.showAirlinesError()
            }
        }
        AirlineFetcher.fetchAirlines(callback)
    }

    fun loadRecentTrips() {
        val callback = object : RecentTripsLoader.Callback {
            override fun onRecentTripsLoaded(recent: List<RecentTripAndFlights>, suggested: List<RecentTripAndFlights>) {
                // showNoRecent is used only when both lists are empty; otherwise both lists go to
                // the view, even if one is empty.
                if (recent.isEmpty() && suggested.isEmpty())
                    view.showNoRecent()
                else
                    view.showRecentAndSuggested(recent, suggested)
            }
        }
        RecentTripsLoader.loadRecentTrips(callback)
    }
}
