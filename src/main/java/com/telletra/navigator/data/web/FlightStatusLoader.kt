package com.telletra.navigator.data.web

import com.telletra.navigator.data.model.Flight

object FlightStatusLoader{

    /**
     * onErrorMessage defaults to an empty message when no error text from the service is available.
     */
    interface FlightDetailsCallback {
        fun onFlightLoaded(flight: Flight)
        fun onErrorMessage(message: String = "")
    }

    fun loadFlightStatus(
        flightNumber: String,
        airlineCode: String,
        year: Int,
        month: Int,
        day: Int,
        callback: FlightDetailsCallback,
        isSearch: Boolean
    ){
        FlightDetailsTask(flightNumber, airlineCode, year, month, day, callback, isSearch).execute()
    }
}
