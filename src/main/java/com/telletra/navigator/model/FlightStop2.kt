/*
 * Flight stop that requires airportId; date and scheduled default to construction time, while
 * actual and estimated default to null.
 */
package com.telletra.navigator.model

import java.util.Date

data class FlightStop2(
        var airportId: Long,
        var date: Date = Date(),
        var scheduled: Date = Date(),
        var actual: Date? = null,
        var estimated: Date? = null)
