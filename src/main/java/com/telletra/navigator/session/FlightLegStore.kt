/*
 * Holds the shared list of flight legs for the status screen. Every addition goes through addLeg,
 * which pairs a leg with its flight, adds it with addIfAbsent and re-sorts the list descending. A
 * flight with no legs still adds one entry built from an empty Leg.
 */
package com.telletra.navigator.session

import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.FlightLegDetailed
import com.telletra.navigator.data.model.Leg
import com.telletra.navigator.util.addIfAbsent

object FlightLegStore {
    val legs = mutableListOf<FlightLegDetailed>()

    fun addFlight(flight: Flight) {
        if (flight.legs.isEmpty()) {
            addLeg(flight, Leg())
        } else {
            for (newLeg in flight.legs) {
                addLeg(flight, newLeg)
            }
        }
    }

    private fun addLeg(flight: Flight, newLeg: Leg) {
        val flightLeg = FlightLegDetailed.create(flight, newLeg)
        legs.addIfAbsent(flightLeg)
        legs.sortDescending()
    }

    /**
     * Removes by position; the replacement legs land wherever sorting places them.
     */
    fun replaceFlight(index: Int, flight: Flight) {
        legs.removeAt(index)
        addFlight(flight)
    }

    fun clear() {
        legs.clear()
    }
}
