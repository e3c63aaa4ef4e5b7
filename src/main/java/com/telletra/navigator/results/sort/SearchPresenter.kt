/*
 * Runs the results screen for the search stored in SearchSession: refreshSearch reads it and shows
 * the route, then either shows the legs already cached on the FlightSearchDetail or fetches them
 * through FlightDetailSearch and caches them on that object. addFlightToTrip runs a separate
 * searchFlights call and routes its two callbacks to the view.
 */
package com.telletra.navigator.results.sort

import com.telletra.navigator.R
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.FlightSearchDetail
import com.telletra.navigator.data.model.FlightSearchLeg
import com.telletra.navigator.data.web.FlightDetailSearch
import com.telletra.navigator.search.session.SearchSession
import com.telletra.navigator.search.view.contract.SearchView
import com.telletra.navigator.util.FlightsCallback
import com.telletra.navigator.util.searchFlights
import java.util.Date

class SearchPresenter(val view: SearchView) {

    fun refreshSearch() {
        val flight = SearchSession.flightSearchDetail
        val departureDate = SearchSession.departureDate
        val departureAirport = SearchSession.departureAirport?.code
        val arrivalAirport = SearchSession.arrivalAirport?.code
        val roundTrip = SearchSession.isRoundTrip

        // Nothing happens unless the session holds a flight detail, a departure date and both
        // airport codes; the return date may be null.
        if (flight != null && departureDate != null && departureAirport != null && arrivalAirport != null) {
            showRoute(flight, departureAirport, arrivalAirport)
            search(flight, departureDate, SearchSession.returnDate, departureAirport, arrivalAirport, roundTrip)
        }
    }

    fun search(
        flightSearchDetail: FlightSearchDetail, departureDate: Date,
        returnDate: Date?,
        departureAirport: String, arrivalAirport: String, roundTrip: Boolean
    ) {
        view.showProgress()

        searchOrSelect(flightSearchDetail, departureDate, returnDate, departureAirport, arrivalAirport, roundTrip)
    }

    fun addFlightToTrip(flightSearchDetail: FlightSearchDetail, departureDate: Date) {
        // assert runs only when JVM assertions are enabled, so this legs check may not run.
        assert(flightSearchDetail.legs != null)
        view.showNoResults()

        searchFlights(flightSearchDetail, departureDate, object : FlightsCallback {

            override fun onFlightsLoaded(result: List<Flight>) {
                view.showEmptyState()
                view.showFlights(result)
            }

            override fun onCompleted() {
                view.showEmptyState()
                view.showTabCount(R.string.flight_added_to_trip_error)
            }

        })
    }

    private fun showRoute(flight: FlightSearchDetail, departureAirport: String, arrivalAirport: String) {
        // For example, the codes LHR and JFK give the message "LHR - JFK".
        view.showMessage("$departureAirport - $arrivalAirport")

        // A non-numeric stops value such as "two" becomes null instead of throwing.
        val numberOfStops = flight.stops.toIntOrNull()
        view.showPhoneNumbers(numberOfStops, flight.viaAirportCodes)
    }

    private fun searchOrSelect(
        flight: FlightSearchDetail, departureDate: Date?,
        returnDate: Date?,
        departureAirport: String, arrivalAirport: String, roundTrip: Boolean
    ) {
        // The legs act as a cache: once they are filled, later searches with the same object show
        // it without a request.
        if (flight.legs == null) {
            searchFlightDetails(flight, departureDate, returnDate, departureAirport, arrivalAirport, roundTrip)
        } else {
            view.showSearchResult(flight)
        }
    }

    private fun searchFlightDetails(
        flight: FlightSearchDetail, departureDate: Date?,
        returnDate: Date?,
        departureAirport: String, arrivalAirport: String, roundTrip: Boolean
    ) {
        // The !! holds on this path, because search passes a non-null Date.
        FlightDetailSearch.search(
            departureDate!!, returnDate, departureAirport, arrivalAirport, flight.index, roundTrip,
            object : FlightDetailSearch.FlightDetailSearchCallback {

                override fun onResults(results: List<FlightSearchLeg>) {
                    if (!results.isEmpty()) {
                        // The results are copied into a mutable list stored on the passed
                        // FlightSearchDetail, which fills the cache that searchOrSelect checks.
                        flight.legs = results.toMutableList()
                        view.showSearchResult(flight)
                    } else {
                        // An empty list is handled the same way as a failed request.
                        onFailure()
                    }
                }

                override fun onFailure() {
                    view.showSearchError()
                }

            })
    }

}
