/*
 * Maps departure and arrival flight stops to one of a fixed set of shared status values, each
 * pairing a label with a background drawable. Resolution first picks a status from the departure
 * stop, then lets the arrival stop override it. Delay text is stored on the shared DELAYED and
 * IN_FLIGHT_DELAYED instances, so it holds the latest value written.
 */
package com.telletra.navigator.data.model

import androidx.annotation.DrawableRes
import com.telletra.navigator.R
import com.telletra.navigator.util.convertFromTimezone
import com.telletra.navigator.util.formatDelay
import com.telletra.navigator.util.millisBetween
import com.telletra.navigator.util.millisFromNow
import java.util.Date

class FlightStatus2 private constructor(val status: String, @DrawableRes val background: Int = R.drawable.shape_round_rect_green, var delay: String = "") {

    companion object {

        //region statuses
        val ARRIVED = FlightStatus2("arrived", R.drawable.shape_round_rect_green)

        val LANDED = FlightStatus2("landed", R.drawable.shape_round_rect_green)

        val NOT_DEPARTED = FlightStatus2("not departed", R.drawable.shape_round_rect_silver)

        val CANCELLED = FlightStatus2("cancelled", R.drawable.shape_round_rect_red)

        //estimatedTime > scheduledTime
        val DELAYED = FlightStatus2("delayed", R.drawable.shape_round_rect_orange)

        val IN_FLIGHT = FlightStatus2("in flight", R.drawable.shape_round_rect_green)

        val IN_FLIGHT_DELAYED = FlightStatus2("in flight delayed", R.drawable.shape_round_rect_orange)

        //endregion
        //status from flightStop is now< than scheduledTime
        val SCHEDULED = FlightStatus2("scheduled", R.drawable.shape_round_rect_silver)

        //no status can be had for the date
        val NOT_AVAILABLE = FlightStatus2("not_available", R.drawable.shape_round_rect_silver)
        val ALL = listOf(ARRIVED, LANDED, NOT_DEPARTED, CANCELLED, DELAYED, IN_FLIGHT, IN_FLIGHT_DELAYED, SCHEDULED, NOT_AVAILABLE)

        operator fun get(name: String): FlightStatus2 = findByName(name)

        fun findByName(name: String): FlightStatus2 {
            // Only the input is lowercased, so "Cancelled" finds CANCELLED; an unmatched name gets
            // a new green instance that keeps its original spelling.
            var aux = ALL.firstOrNull { it.status == name.toLowerCase() }
            if (aux == null) {
                aux = FlightStatus2(name)
            }
            return aux
        }

        /**
         * Resolve status based on provided FlightStops
         */
        fun resolveStatus(departure: FlightStop, arrival: FlightStop): FlightStatus2 {
            var aux: FlightStatus2
            //resolve departure flight status
            if (departure.actual != null) {
                aux = IN_FLIGHT
            } else if (departure.estimated != null) {
                // An estimated departure more than 300000 ms (five minutes) from schedule by
                // millisBetween counts as delayed; a three-minute gap stays SCHEDULED.
                aux = if ((departure.estimated?.let { it.millisBetween(departure.scheduled) } ?: 0L) > 300000) {
                    DELAYED.delay = departure.estimated?.let { it.formatDelay(departure.scheduled) } ?: ""
                    DELAYED
                } else {
                    SCHEDULED
                }
            } else {
                // With no actual or estimated departure, a copy of the scheduled time is converted
                // for the departure airport, and a time already past counts as in flight.
                val now = Date(departure.scheduled.time)
                now.convertFromTimezone(departure.airport.code)
                val millis = now.millisFromNow()
                aux = if (millis <= 0) {
                    IN_FLIGHT
                } else {
                    SCHEDULED
                }
            }

            //resolve arrival flight status
            aux = when {
                arrival.actual != null -> ARRIVED
                // Arrival estimates are used only when departure resolved to IN_FLIGHT; a DELAYED
                // or SCHEDULED departure falls through to the schedule check below.
                arrival.estimated != null && aux == IN_FLIGHT -> if ((arrival.estimated?.let { it.millisBetween(arrival.scheduled) } ?: 0L) > 300000) {
                    IN_FLIGHT_DELAYED.delay = arrival.estimated?.let { it.formatDelay(arrival.scheduled) } ?: ""
                    IN_FLIGHT_DELAYED
                } else {
                    IN_FLIGHT
                }
                else -> {
                    val now = Date(arrival.scheduled.time)
                    now.convertFromTimezone(arrival.airport.code)
                    val millis = now.millisFromNow()
                    // A scheduled arrival already past forces ARRIVED; otherwise the departure
                    // result stands, so a DELAYED departure with no arrival data stays DELAYED.
                    if (millis < 0) {
                        ARRIVED
                    } else {
                        aux
                    }
                }
            }
            return aux
        }
    }
}
