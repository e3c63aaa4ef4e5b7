/*
 * Room entity describing a flight with its airline, route and times, linked to a trip through
 * tripId. Equality and hashing use only flight number, airline id and both airport codes, so rows
 * that differ in id, names or dates still compare equal.
 */
package com.telletra.navigator.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Leaving id at 0 on insert lets Room generate the key.
 */
@Entity
data class RecentFlight(
        @PrimaryKey(autoGenerate = true)
        val id: Long = 0,
        var flightNumber: String = "",
        var airlineId: String = "",
        var airlineName: String = "",
        var flightDate: Date = Date(),
        var tripId: Long = 0, // id of the Trip

        var departureAirportName: String = "",
        var departureAirportCode: String = "",
        var arrivalAirportName: String = "",
        var arrivalAirportCode: String = "",
        var departureTime: Date = Date(),
        var arrivalTime: Date = Date()
) {
        // flight number left-padded with zeros to at least three digits
        fun paddedFlightNumber(): String {
                var zeros = ""
                // The range is 1..(3 - length): "7" runs 1..2 giving "007", while lengths of three
                // or more give an empty range and no zeros.
                for (count in 1..3 - flightNumber.length) {
                        zeros += "0"
                }
                return zeros + flightNumber
        }

        override fun equals(other: Any?): Boolean {
                if (other is RecentFlight)
                        return other.flightNumber == flightNumber &&
                               other.airlineId == airlineId &&
                               other.departureAirportCode == departureAirportCode &&
                               other.arrivalAirportCode == arrivalAirportCode

                // Reached only when other is not a RecentFlight, including null, so Any's identity
                // check returns false.
                return super.equals(other)
        }

        /**
         * Combines exactly the four fields equals compares, so equal flights land in the same hash
         * bucket.
         */
        override fun hashCode(): Int {
                var result = flightNumber.hashCode()
                result = 31 * result + airlineId.hashCode()
                result = 31 * result + departureAirportCode.hashCode()
                result = 31 * result + arrivalAirportCode.hashCode()
                return result
        }
}
