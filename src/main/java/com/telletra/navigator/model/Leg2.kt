/*
 * Stores one flight leg as a Room row keyed by the local flightId, flattening two FlightStop2
 * values into departure_ and arrival_ prefixed columns.
 */
package com.telletra.navigator.model

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Leg2(
        @PrimaryKey
        var flightId: Long = 0,  //local id
        var status: String = "",

        @Embedded(prefix = "departure_")
        val departure: FlightStop2,

        @Embedded(prefix = "arrival_")
        val arrival: FlightStop2
)
