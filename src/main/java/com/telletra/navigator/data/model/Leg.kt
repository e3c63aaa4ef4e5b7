/*
 * Holds a flight leg's status and its departure and arrival stops, and can be parcelled through
 * both Parceler and Parcelize.
 */
package com.telletra.navigator.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import org.parceler.Parcel

@Parcel
@Parcelize
data class Leg(
    var status: String = "",
    var departure: FlightStop = FlightStop(),
    var arrival: FlightStop = FlightStop()
) : Parcelable
