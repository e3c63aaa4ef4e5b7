/*
 * Starts background airport lookups that each report through AirportsCallback. Text search and the
 * full list both go through AirportSearchTask, and coordinate lookups go through
 * NearbyAirportsTask.
 */
package com.telletra.navigator.data.web

import com.telletra.navigator.data.model.Airport

object
AirportFetcher {
    interface AirportsCallback {
        fun onSuccess(airports: List<Airport>)
        fun onFailure()
    }

    fun searchAirports(query: String, callback: AirportsCallback) {
        AirportSearchTask(query, callback).execute()
    }

    fun fetchAllAirports(callback: AirportsCallback) {
        AirportSearchTask("", callback).execute()
    }

    fun fetchNearbyAirports(latitude: Double, longitude: Double, callback: AirportsCallback) {
        NearbyAirportsTask(latitude, longitude, callback).execute()
    }
}
