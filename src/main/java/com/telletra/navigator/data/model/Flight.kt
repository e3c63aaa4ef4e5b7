package com.telletra.navigator.data.model

import android.os.Parcelable
import com.telletra.navigator.util.departure
import com.telletra.navigator.util.lastLeg
import kotlinx.android.parcel.Parcelize
import java.util.Date

@Parcelize
data class Flight(
  var id: Long = 0,
  var flightNumber: String = "",
  var creationDate: Date = Date(),
  var airline: Airline = Airline(),
  var legs: MutableList<Leg> = mutableListOf(),
  var additionalInfo: AdditionalInfo = AdditionalInfo()
) : Comparable<Flight>, Parcelable {

  /**
   * Flights are equal when flight number, airline code, scheduled departure and the last leg's scheduled arrival match.
   */
  override fun equals(other: Any?): Boolean {
    // Comparison uses only these four values, so copies with different ids, creation dates or
    // extra info still count as equal.
    if(other is Flight) {
      return other.flightNumber == flightNumber &&
          other.airline.code == airline.code &&
          other.departure().scheduled == departure().scheduled &&
          other.lastLeg().arrival.scheduled == lastLeg().arrival.scheduled
    }
    // Any non-Flight falls back to identity comparison, which is false here.
    return super.equals(other)
  }

  // Uses only values that equals compares, so equal flights share a hash.
  override fun hashCode(): Int = 31 * flightNumber.hashCode() + airline.code.hashCode()

  /**
   * For airline code "LH" and number "400" this gives "LH400".
   */
  fun flightNumberIncludingAirlineCode() = "${airline.code}${flightNumber}"

  /**
   * Same as above with a separator, e.g. "LH 400".
   */
  fun flightNumberIncludingAirlineCodeWithSpace() = "${airline.code} ${flightNumber}"

  // Pads the flight number with leading zeros to at least three characters.
  fun getFlightNumberDisplay() = "0".repeat((3 - flightNumber.length).coerceAtLeast(0)) + flightNumber

  /**
   * Check if this flight has loaded status or not.
   */
  fun hasLoadedStatus() = airline.name.isNotBlank() && airline.code.isNotBlank() && legs.isNotEmpty() && flightNumber.isNotBlank()

  // Flight are sorted based on scheduled departure date of first leg.
  override fun compareTo(other: Flight) = when {
    // Both flights need at least one leg, and this flight's first leg needs a scheduled departure.
    // An empty list or a null time throws.
    this.legs[0].departure.scheduled!!.before(other.legs[0].departure.scheduled)  -> -1
    this.legs[0].departure.scheduled!!.after(other.legs[0].departure.scheduled) -> 1
    else -> 0
  }
}
