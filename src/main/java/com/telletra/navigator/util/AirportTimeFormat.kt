/*
 * Formats dates in the time zone that TimeZoneResolver gives for an airport code, by setting that
 * zone on the formatter itself, so a reused formatter keeps it.
 */
package com.telletra.navigator.util

import com.telletra.navigator.storage.TimeZoneResolver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

internal fun SimpleDateFormat.setAirportTimezone(airportCode: String): SimpleDateFormat {
    timeZone =  TimeZone.getTimeZone(TimeZoneResolver.getZoneId(airportCode))
    return this
}

internal fun SimpleDateFormat.formatInAirportTimezone(airportCode: String?, date: Date): String{
    // A null code leaves the formatter's current zone, which for a new SimpleDateFormat is the
    // device default.
    airportCode?.let {
        setAirportTimezone(it)
    }
    return format(date).toString()
}
