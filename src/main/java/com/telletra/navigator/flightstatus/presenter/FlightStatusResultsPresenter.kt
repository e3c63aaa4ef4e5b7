/*
 * Presenter that turns the shared SearchCriteria into a list of routes on a SearchResultsView.
 * refresh shows a title and date, then fetchRoutes picks a lookup by searchMode: either a status
 * lookup by flight number or a route search between two airports. Each asynchronous success
 * callback replaces routes and calls sortRoutes, which orders the list by sortOrder and hands it
 * to the view, or shows the empty state. loadRoute may first refresh a chosen route's flights,
 * then registers those flights in the session stores before telling the view to show progress.
 */
package com.telletra.navigator.flightstatus.presenter

import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.FlightRouteDetail
import com.telletra.navigator.data.model.Route
import com.telletra.navigator.data.web.FlightStatusLoader
import com.telletra.navigator.data.web.RouteSearcher
import com.telletra.navigator.session.FlightLegStore
import com.telletra.navigator.session.RecentTripStore
import com.telletra.navigator.session.SearchCriteria
import com.telletra.navigator.status.view.contract.SearchResultsView
import com.telletra.navigator.util.AnalyticsTracker
import com.telletra.navigator.util.formatDisplayDate
import com.telletra.navigator.util.dayOfMonth
import com.telletra.navigator.util.month
import com.telletra.navigator.util.withDate
import com.telletra.navigator.util.year
import java.util.Calendar

class FlightStatusResultsPresenter(val view: SearchResultsView) {

    /**
     * Last search result. Callbacks replace it as a whole and sortRoutes reassigns it in sorted
     * order; it starts empty, so sorting before any fetch shows empty results.
     */
    private var routes: List<Route> = emptyList()
    var sortOrder: SortOrder = SortOrder.NUM_OF_STOPS
        set(sort) {
            field = sort
            // Changing the order re-sorts the routes already held without fetching again.
            sortRoutes()
        }

    fun refresh() {
        showSearchTitle()
        fetchRoutes()
    }

    private fun showSearchTitle() {
        val title: String = when (SearchCriteria.searchMode) {
            // The !! assume SearchCriteria has the fields for the current mode filled in, and a
            // missing one throws. For example, airline code "AB" and flight number "123" give the
            // title "AB123".
            SearchMode.BY_FLIGHT_NUMBER -> "${SearchCriteria.airline!!.code}${SearchCriteria.flightNumber!!}"
            SearchMode.BY_ROUTE -> "${SearchCriteria.departure!!.code} - ${SearchCriteria.arrival!!.code}"
        }
        val date: String = SearchCriteria.flightDate.time.formatDisplayDate()
        view.showResultInfo(title, date)
    }

    fun fetchRoutes() {
        // Clears whatever the previous search displayed before a new request starts.
        view.showNoResults()
        when (SearchCriteria.searchMode) {
            SearchMode.BY_FLIGHT_NUMBER -> fetchByFlightNumber(SearchCriteria.airline!!, SearchCriteria.flightNumber!!, SearchCriteria.flightDate)
            SearchMode.BY_ROUTE -> fetchByRoute(SearchCriteria.departure!!, SearchCriteria.arrival!!, SearchCriteria.flightDate)
        }
    }

    private fun fetchByFlightNumber(airline: Airline, flightNumber: String, date: Calendar) {
        val flightCallback = object : FlightStatusLoader.FlightDetailsCallback {
            override fun onFlightLoaded(flightStatus: Flight) {
                routes = listOf(Route.fromFlight(flightStatus)) // Flight Status results map to a single available flight
                // sortRoutes both orders and publishes the result, so a single flight still
                // reaches the view through it.
                sortRoutes()
            }

            override fun onErrorMessage(error: String) {
                view.showSearchError(error)
            }
        }
        // Calendar months are zero-based, so +1 turns them into 1 to 12; Calendar.MARCH (2) is
        // sent as 3.
        FlightStatusLoader.loadFlightStatus(flightNumber, airline.code, date.year, date.month + 1, date.dayOfMonth, flightCallback, isSearch = false)
        AnalyticsTracker().trackFlightStatusByNumber(airline, flightNumber)

        view.showNoResults()
    }

    private fun fetchByRoute(departure: Airport, arrival: Airport, date: Calendar) {
        val routesCallback = object : RouteSearcher.RouteDetailsCallback {
            override fun onSuccess(routeDetails: List<FlightRouteDetail>) {
                // Sized to the detail count; each detail becomes one Route tied to the searched
                // departure and arrival airports.
                val tempRoutes = ArrayList<Route>(routeDetails.size)
                for (route in routeDetails) {
                    tempRoutes += Route.fromRouteDetail(route, departure, arrival)
                }
                routes = tempRoutes
                sortRoutes()
            }

            override fun onFailure() {
                view.showSearchError()
            }
        }
        // With returnTrip false, the same date fills both the outbound and the return date
        // parameters.
        RouteSearcher.searchRoutes(departure.code, arrival.code, date.year, date.month + 1, date.dayOfMonth, date.year, date.month + 1, date.dayOfMonth, returnTrip = false, callback = routesCallback)
        AnalyticsTracker().trackFlightStatusByRoute(departure, arrival)

        view.showNoResults()
    }

    private fun sortRoutes() {
        if (routes.isEmpty()) {
            view.showEmptyResults()
        } else {
            routes = when (sortOrder) {
                // Fewest stops come first, and departure time in milliseconds breaks ties between
                // routes with the same stop count.
                SortOrder.NUM_OF_STOPS -> routes.sortedWith(compareBy({ it.stops.size }, { it.departureTime.time }))
                SortOrder.DEPARTURE_TIME -> routes.sortedWith(compareBy { it.departureTime })
                // Duration is arrival minus departure in milliseconds; 10:00 to 13:30 gives
                // 12,600,000, so shorter trips sort first.
                SortOrder.DURATION -> routes.sortedWith(compareBy { it.arrivalTime.time - it.departureTime.time })
            }
            view.showSuggestions(routes)
        }
    }

    fun loadRoute(route: Route) {
        // A route whose flights were already refreshed skips the network call.
        if (route.hasLoadedFlightStatus) {
            loadFlightStatuses(route)
        } else {
            // Grab an updated list of flights for this route before getting the status.
            val departureDate = Calendar.getInstance()
            // Separate Calendars built from the departure and arrival times supply the year, month
            // and day fields for the search below.
            departureDate.withDate(route.departureTime)
            val arrivalDate = Calendar.getInstance()
            arrivalDate.withDate(route.arrivalTime)

            val routesCallback = object : RouteSearcher.RouteFlightsCallback {
                override fun onSuccess(flights: List<Flight>) {
                    // The flag is set only when flights came back, so an empty answer keeps the
                    // existing flights and leaves the route to be fetched again next time.
                    route.hasLoadedFlightStatus = flights.isNotEmpty()
                    if (flights.isNotEmpty()) {
                        route.flights.clear()
                        route.flights.addAll(flights)
                    }
                    loadFlightStatuses(route)
                }

                override fun onFailure() {
                    // On failure the route's current flights are still registered, so the flow
                    // continues with the flights it already has.
                    loadFlightStatuses(route)
                }
            }
            RouteSearcher.searchRoutesWithFlights(
                route.departureAirportCode,
                route.arrivalAirportCode,
                departureDate.year, departureDate.month + 1, departureDate.dayOfMonth,
                arrivalDate.year, arrivalDate.month + 1, arrivalDate.dayOfMonth,
                returnTrip = false,
                flights = route.flights,
                departureTime = route.departureTime,
                callback = routesCallback
            )
        }
    }

    private fun loadFlightStatuses(route: Route) {
        for (flight in route.flights) {
            FlightLegStore.addFlight(flight)
            // Every flight goes into FlightLegStore, but only flights whose status has loaded are
            // added to the recent trip.
            if (flight.hasLoadedStatus()) RecentTripStore.addFlightToTrip(flight)
        }

        showResults()
    }

    private fun showResults() {
        view.showProgress()
    }

    /**
     * Chosen through the sortOrder property; the order of its constants does not affect sorting.
     */
    enum class SortOrder {
        NUM_OF_STOPS, DEPARTURE_TIME, DURATION
    }
}
