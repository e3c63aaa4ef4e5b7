/*
 * Orders itineraries cheapest first by price, then by countStops(), then by totalDuration; a null
 * on either side compares as equal.
 */
package com.telletra.navigator.airline

import com.telletra.navigator.flightsearchv2.data.model.FlightItinerary

import java.util.Comparator

class FlightRouteComparator : Comparator<FlightItinerary?> {
    override fun compare(fi1: FlightItinerary?, fi2: FlightItinerary?): Int {

        return if (fi1 != null && fi2 != null) {
            // signum() is declared on FlightItinerary
            with(fi1) {
                var res = fi1.price.compareTo(fi2.price)
                // Only the price compareTo result is returned as it is; the tie-breakers pass
                // through signum.
                if (res == 0) {
                    res = signum(fi1.countStops().compareTo(fi2.countStops()))
                    if (res == 0) {
                        res = signum(fi1.totalDuration.compareTo(fi2.totalDuration))
                    }
                }
                res
            }
        } else 0
    }
}
