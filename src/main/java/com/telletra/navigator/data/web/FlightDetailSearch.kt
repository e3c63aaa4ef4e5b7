/*
 * Entry point that starts a FlightDetailSearchTask for a route and dates; the task later calls
 * FlightDetailSearchCallback on the main thread, with onResults for parsed legs or onFailure.
 */
package com.telletra.navigator.data.web

import com.telletra.navigator.data.model.FlightSearchLeg
import java.util.Date

object FlightDetailSearch {
    interface FlightDetailSearchCallback {
        fun onResults(results: List<FlightSearchLeg>)

        fun onFailure()
    }

    fun search(departureDate: Date, returnDate: Date?, fromAirportCode: String, toAirportCode: String, listCount: Int, outbound: Boolean, callback: FlightDetailSearchCallback) {
        FlightDetailSearchTask(departureDate, returnDate, fromAirportCode, toAirportCode, listCount, outbound, callback).execute()
    }
}
