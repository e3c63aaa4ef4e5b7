package com.telletra.navigator.data.local.room

import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.util.firstFlight

/**
 * Ascending by firstFlight's first-leg scheduled departure. Null values sort first; null trips
 * or empty legs throw.
 */
class TripDepartureOrderComparator : Comparator<Trip?> {
    override fun compare(t1: Trip?, t2: Trip?): Int {
        return compareValues(
            t1!!.firstFlight.legs.first().departure.scheduled,
            t2!!.firstFlight.legs.first().departure.scheduled
        )
    }
}
