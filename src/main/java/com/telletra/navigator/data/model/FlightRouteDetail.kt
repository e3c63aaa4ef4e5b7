/*
 * Mutable model of one flight route's airline, timing, stops and statuses, marked @Parcel so the
 * wrapper can parcel it.
 */
package com.telletra.navigator.data.model

import java.util.Date
import org.parceler.Parcel

/**
 * Every property has a default, so the no-argument constructor that read calls exists.
 */
@Parcel
data class FlightRouteDetail(
    var flightDetails: String = "",
    var date: Date = Date(),
    var airlineCode: String = "",
    var airlineName: String = "",
    var consolidatedAirlineCode: String = "",
    var consolidatedAirlineName: String = "",
    var carrierLogoPath: String = "",
    var stops: String = "",
    var departureTime: Date = Date(),
    var arrivalTime: Date = Date(),
    var statusList: List<FlightRouteStatus> = ArrayList()
)
