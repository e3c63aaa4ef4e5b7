/*
 * Gives callers one-call entry points that start background route searches, and defines the
 * callbacks through which results come back. searchRoutes starts a RouteListTask whose result goes
 * to a RouteDetailsCallback. searchRoutesWithFlights passes the same route and date arguments,
 * plus a flight list and a departure time, to FlightStatusByRouteTask along with a
 * RouteFlightsCallback.
 */
package com.telletra.navigator.data.web

import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.FlightRouteDetail
import java.util.Date

object RouteSearcher {

    interface RouteDetailsCallback {
        fun onFailure()
        fun onSuccess(routes: List<FlightRouteDetail>)
    }

    interface RouteFlightsCallback {
        fun onFailure()
        fun onSuccess(flights: List<Flight>)
    }

    fun searchRoutes(
        from: String,
        to: String,
        departureYear: Int,
        departureMonth: Int,
        departureDay: Int,
        returnYear: Int,
        returnMonth: Int,
        returnDay: Int,
        returnTrip: Boolean,
        callback: RouteDetailsCallback
    ) {
        // Each call creates a new task and executes it, so the callback fires later on the main
        // thread and never before this method returns.
        RouteListTask(
            from,
            to,
            departureYear,
            departureMonth,
            departureDay,
            returnYear,
            returnMonth,
            returnDay,
            returnTrip,
            callback
        ).execute()
    }

    fun searchRoutesWithFlights(
        from: String,
        to: String,
        departureYear: Int,
        departureMonth: Int,
        departureDay: Int,
        returnYear: Int,
        returnMonth: Int,
        returnDay: Int,
        returnTrip: Boolean,
        flights: List<Flight>,
        departureTime: Date,
        callback: RouteFlightsCallback
    ) {
        FlightStatusByRouteTask(
            from,
            to,
            departureYear,
            departureMonth,
            departureDay,
            returnYear,
            returnMonth,
            returnDay,
            returnTrip,
            flights,
            departureTime,
            callback
        ).execute()
    }
}
