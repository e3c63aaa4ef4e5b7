/*
 * Resolves display names for airports by code through CityInfoLoader, falling back to the label's
 * own name when no city info is found. It also combines two such lookups into one from-to
 * callback.
 */
package com.telletra.navigator.status.view.adapters

import com.telletra.navigator.loader.CityInfoLoader
import com.telletra.navigator.model.CityInfo

fun fetchRouteNames(fromAirport: AirportLabel, toAirport: AirportLabel,
                    fetchCallback: FlightActionListener) {
    // Shared by both lookups and filled as each reply arrives, in either order.
    var fullFromName: String? = null
    var fullToName: String? = null
    val fetchListener = object: FlightStatusListener {
        override fun onAirportName(name: String, airportCode: String) {
            // Each reply is matched to the from or to airport by its returned code.
            if (airportCode == fromAirport.code) fullFromName = name
            else if (airportCode == toAirport.code) fullToName = name
            val fullFromCapture = fullFromName
            val fullToCapture = fullToName
            // Fires once both names are known, on whichever reply arrives second.
            if (fullFromCapture != null && fullToCapture != null)
                fetchCallback.onRouteNames(fullFromCapture, fullToCapture)
        }
    }
    fetchAirportName(fromAirport, fetchListener)
    fetchAirportName(toAirport, fetchListener)
}

fun fetchAirportName(airport: AirportLabel, fetchCallback: FlightStatusListener) {
    CityInfoLoader().load(airport.code, object : CityInfoLoader.CityInfoCallback {
        override fun onLoaded(cityInfo: CityInfo) {
            fetchCallback.onAirportName(cityInfo.cityName, cityInfo.airportCode)
        }

        // Without city info the label's stored name and code are used, so the listener still gets
        // a reply.
        override fun onNotFound() {
            fetchCallback.onAirportName(airport.name, airport.code)
        }
    })
}
