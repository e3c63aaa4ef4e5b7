/*
 * Orders itineraries by countStops(), then totalDuration, then price, so a nonstop flight sorts
 * before any one-stop flight however long it takes; a null on either side compares as equal.
 */
package com.telletra.navigator.airline

import com.telletra.navigator.flightsearchv2.data.model.FlightItinerary

import java.util.Comparator

class FlightDurationComparator : Comparator<FlightItinerary?> {
    override fun compare(fi1: FlightItinerary?, fi2: FlightItinerary?): Int {
        return if (fi1 != null && fi2 != null) {

            try {
                // signum() is declared on FlightItinerary
                with(fi1) {
                    var fisin: Int = fi1.countStops().compareTo(fi2.countStops())
                    if (fisin == 0) {
                        fisin = signum(fi1.totalDuration.compareTo(fi2.totalDuration))
                        if (fisin == 0) {
                            fisin = signum(fi1.price.compareTo(fi2.price))
                        }
                    }
                    fisin
                }

            } catch (e: Exception) {
                // Any exception thrown while comparing is printed, and the pair is treated as
                // equal instead of aborting the sort.
                e.printStackTrace()
                0
            }
        } else 0
    }
}
