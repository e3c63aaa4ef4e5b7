package com.telletra.navigator.search.session

import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.FlightSearchDetail
import java.util.Date

/**
 * Search session object
 *
 * This singleton class holds the search session information for the passenger
 */
object SearchSession {
    /**
     * Mutable state shared across the app, written by SearchFormPresenter and read by
     * SearchPresenter. Nullable fields stay null until set.
     */
    var departureDate: Date? = null
    var returnDate: Date? = null
    var departureAirport: Airport? = null
    var arrivalAirport: Airport? = null
    var flightSearchDetail: FlightSearchDetail? = null
    var isRoundTrip: Boolean = false
    var outboundOptions: List<FlightSearchDetail> = emptyList()
    var returnOptions: List<FlightSearchDetail> = emptyList()

}
