package com.telletra.navigator.flightsearchv2.data.model

import com.telletra.navigator.data.model.Carrier
import com.telletra.navigator.util.calendarDaysUntil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

data class FlightSegment(
    val originAirportCode: String,
    val originAirportName: String,
    val originCityName: String,
    val originCountryName: String,
    val destinationAirportCode: String,
    val destinationAirportName: String,
    val destinationCityName: String,
    val destinationCountryName: String,
    val arrivalTime: String,
    val departureTime: String,
    val duration: Long,
    val operatingCarrier: Carrier,
    val flightNumber: String,
    val arrivalTimeDetailed: String,
    val departureTimeDetailed: String
) {

    // 0 -> Same day (0 days), +1 -> 1 day later, -3 -> 3 days ago
    fun getDayDifference(): Int {
        // The pattern has no zone or offset, so both strings are read as local times in the
        // default time zone and compared on the same footing.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())

        // A string not matching the pattern makes parse throw ParseException instead of returning
        // null.
        val departureDate: Date? = dateFormat.parse(departureTimeDetailed)
        val arrivalDate: Date? = dateFormat.parse(arrivalTimeDetailed)

        if (departureDate != null && arrivalDate != null) {
            val calDeparture = Calendar.getInstance().apply { time = departureDate }
            val calArrival = Calendar.getInstance().apply { time = arrivalDate }

            // Whole calendar days, across month and year boundaries. Departure on day 150 and
            // arrival on day 151 give +1; an arrival earlier than departure gives a negative value.
            return calDeparture.calendarDaysUntil(calArrival)
        }

        // Also the result when either parse yields null.
        return 0
    }
}
