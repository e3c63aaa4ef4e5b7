/*
 * Listener for delivered flight lists and for the end of loading.
 */
package com.telletra.navigator.util

import com.telletra.navigator.data.model.Flight

interface FlightsCallback {
    fun onFlightsLoaded(flights: List<Flight>)
    fun onCompleted()
}
