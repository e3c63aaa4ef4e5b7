/*
 * Orders itineraries by totalDuration, then price, then countStops(); a null on either side
 * compares as equal.
 */
package com.telletra.navigator.airline

import com.telletra.navigator.flightsearchv2.data.model.FlightItinerary

import java.util.Comparator

class FlightDepartureComparator : Comparator<FlightItinerary?> {
    override fun compare(fi1: FlightItinerary?, fi2: FlightItinerary?): Int {

        return if (fi1 != null && fi2 != null) {
            // signum() is declared on FlightItinerary
            with(fi1) {
                var res = fi1.totalDuration.compareTo(fi2.totalDuration)
                // Price and stop count only break ties, and their compareTo results pass through
                // signum, while the duration result is returned as it is.
                if (res == 0) {
                    res = signum(fi1.price.compareTo(fi2.price))
                    if (res == 0) {
                        res = signum(fi1.countStops().compareTo(fi2.countStops()))
                    }
                }

                res
            }
        } else 0
    }
}
