/*
 * Callbacks through which a locator view reports position changes, refresh, close, loading,
 * errors, the airline list and a chosen flight.
 */
package com.telletra.navigator.baggagelocator.view.callbacks

import com.telletra.navigator.data.model.Airline
import java.util.Date

interface LocatorListener {

    fun onPositionChanged(orient: Int, x: Int, y: Int)

    fun refresh()

    fun onClose()

    fun showLoading()

    fun showAirlines(airlines: List<Airline>)

    fun onError(message: String)

    fun onFlightSelected(airline: String, date: Date, from: String, to: String)
}
