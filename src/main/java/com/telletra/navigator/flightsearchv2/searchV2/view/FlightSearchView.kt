/*
 * Contract a presenter calls to drive the flight search screen: reading the query, toggling
 * progress, rendering itinerary lists and filters, and showing the airport pair and empty results.
 */
package com.telletra.navigator.flightsearchv2.searchV2.view

import com.telletra.navigator.flightsearchv2.data.model.FlightItinerary
import com.telletra.navigator.flightsearchv2.data.model.FlightSearchFilterModel

interface FlightSearchView {

    fun getSearchQuery(): String
    fun showProgress()
    fun hideProgress()
    fun showOutboundResults(results: List<FlightItinerary>)
    fun showResults(results: List<FlightItinerary>)
    fun updateFilters(flightFilterModel: FlightSearchFilterModel, updatedFlightFilterModel: FlightSearchFilterModel?)
    fun showResultsScreen()
    fun getLabelAt(index: Int): String
    fun formatAirportCode(item: String): String
    fun showAirportPair(originAirportCode: String, destinationAirportCode: String)
    /**
     * isReturnFlight defaults to false when omitted.
     */
    fun showEmptyResult(isReturnFlight: Boolean = false)
}
