/*
 * Mutable flight record whose creationDate defaults to the construction time and additionalInfo to
 * a fresh default AdditionalInfo2.
 */
package com.telletra.navigator.model

import java.util.Date

data class Flight2(
    var id: Long = 0,
    var flightNumber: String = "",
    var creationDate: Date = Date(),
    var numberOfLegs: Int = 0,
    var airlineId: Long = 0,
    var tripId: Long = 0,
    var additionalInfo: AdditionalInfo2 = AdditionalInfo2()
)
