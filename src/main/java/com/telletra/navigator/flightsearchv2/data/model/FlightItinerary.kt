/*
 * Holds one flight search result, one-way or with a return leg, as mutable fields for price,
 * carrier and each leg's times, stops and ids. Derived values come from those fields on demand:
 * totalDuration adds the return leg's time only when outboundLegId is set, and countStops counts
 * comma-separated stop lists. The display flags and priceText live in the class body, so equals,
 * hashCode and toString, which work over the 24 constructor fields, ignore them.
 */
package com.telletra.navigator.flightsearchv2.data.model

data class FlightItinerary(
    var price: Int = 0,
    var itineraryId: Int = 0,
    var carrierName: String? = "",
    var carrierCode: String? = "",
    var inboundDuration: Long = 0,
    var inboundDestination: String? = "",
    var inboundOrigin: String? = "",
    var inboundArrivalTime: String = "",
    var stopsInbound: String = "",
    var inboundDepartureTime: String = "",
    var inboundLegId: String? = "",
    var duration: Long = 0,
    var destination: String? = "",
    var originStation: String? = "",
    var arrivalTime: String = "",
    var departureTime: String = "",
    var departureTimeInt: Int = 0,
    var stopsOutbound: String = "",
    var outboundLegId: String = "",
    var carrierImage: String? = "",
    var outboundDate: String = "",
    var inboundDate: String = "",
    var outboundDayDiff: Int = 0,
    var inboundDayDiff: Int = 0
) {
    /**
     * Refund, promotion and selection flags sit outside the constructor, so a data-class copy()
     * resets them to false and equality ignores them.
     */
    var isRefundable: Boolean = false
    var isPromoted: Boolean = false
    var isSelected: Boolean = false
    /**
     * Count used for an empty stop list; nothing shown changes it from 0.
     */
    private var defaultStopCount: Int = 0
    /**
     * Set once from price at construction, so 250 gives "250"; later changes to price do not
     * update it.
     */
    var priceText: String = price.toString()
    val totalDuration: Long
        get() = if (outboundLegId == "") {
            duration
        } else {
            duration + inboundDuration
        }

    fun countStops(): Int {
        // Each comma-separated entry counts as one stop, so "FRA,AMS" gives 2; the empty check is
        // needed because splitting "" returns one empty entry, which would count as 1.
        val stopsOut = if (stopsOutbound == "") defaultStopCount else stopsOutbound.split(",").size
        val stopsIn = if (stopsInbound == "") defaultStopCount else stopsInbound.split(",").size

        return stopsOut + stopsIn
    }

    /**
     * Reads no fields: 42 gives 1, -7 gives -1 and 0 gives 0.
     */
    fun signum(v: Int): Int {
        return if (v > 0) {
            1
        } else if (v < 0) {
            -1
        } else {
            0
        }
    }

    /**
     * Two itineraries that differ only in the body flags or priceText compare equal.
     */
    override fun equals(other: Any?): Boolean {
        // The same instance returns true before the field-by-field check.
        if (this === other) return true
        if (other !is FlightItinerary) return false

        if (price != other.price) return false
        if (itineraryId != other.itineraryId) return false
        if (carrierName != other.carrierName) return false
        if (carrierCode != other.carrierCode) return false
        if (inboundDuration != other.inboundDuration) return false
        if (inboundDestination != other.inboundDestination) return false
        if (inboundOrigin != other.inboundOrigin) return false
        if (inboundArrivalTime != other.inboundArrivalTime) return false
        if (stopsInbound != other.stopsInbound) return false
        if (inboundDepartureTime != other.inboundDepartureTime) return false
        if (inboundLegId != other.inboundLegId) return false
        if (duration != other.duration) return false
        if (destination != other.destination) return false
        if (originStation != other.originStation) return false
        if (arrivalTime != other.arrivalTime) return false
        if (departureTime != other.departureTime) return false
        if (departureTimeInt != other.departureTimeInt) return false
        if (stopsOutbound != other.stopsOutbound) return false
        if (outboundLegId != other.outboundLegId) return false
        if (carrierImage != other.carrierImage) return false
        if (outboundDate != other.outboundDate) return false
        if (inboundDate != other.inboundDate) return false
        if (outboundDayDiff != other.outboundDayDiff) return false
        if (inboundDayDiff != other.inboundDayDiff) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same 24 fields as equals, in the same order, with multiplier 31, so equal
        // objects get equal hashes; a null string contributes 0 through Kotlin's nullable
        // hashCode, and changing any of these var fields changes the hash.
        var result = price.hashCode()
        result = 31 * result + itineraryId.hashCode()
        result = 31 * result + carrierName.hashCode()
        result = 31 * result + carrierCode.hashCode()
        result = 31 * result + inboundDuration.hashCode()
        result = 31 * result + inboundDestination.hashCode()
        result = 31 * result + inboundOrigin.hashCode()
        result = 31 * result + inboundArrivalTime.hashCode()
        result = 31 * result + stopsInbound.hashCode()
        result = 31 * result + inboundDepartureTime.hashCode()
        result = 31 * result + inboundLegId.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + destination.hashCode()
        result = 31 * result + originStation.hashCode()
        result = 31 * result + arrivalTime.hashCode()
        result = 31 * result + departureTime.hashCode()
        result = 31 * result + departureTimeInt.hashCode()
        result = 31 * result + stopsOutbound.hashCode()
        result = 31 * result + outboundLegId.hashCode()
        result = 31 * result + carrierImage.hashCode()
        result = 31 * result + outboundDate.hashCode()
        result = 31 * result + inboundDate.hashCode()
        result = 31 * result + outboundDayDiff.hashCode()
        result = 31 * result + inboundDayDiff.hashCode()
        return result
    }

    /**
     * Lists every constructor field under the label FlightItineraryModel but leaves out the flags
     * and priceText.
     */
    override fun toString(): String {
        return "FlightItineraryModel(price=$price, id=$itineraryId, carrierName=$carrierName, carrierCode=" +
            "$carrierCode, inboundDuration=$inboundDuration, inboundDestination=$inboundDestination, " +
            "inBoundOrigin=$inboundOrigin, inboundArrivalTime=$inboundArrivalTime, stopsInbound=$stopsInbound," +
            " inboundDepartureTime=$inboundDepartureTime, inboundLegId=$inboundLegId, duration=$duration," +
            " destination=$destination, originStation=$originStation, arrivalTime=$arrivalTime," +
            " departureTime=$departureTime, departureTimeInt=$departureTimeInt, stopsOutbound=$stopsOutbound," +
            " outboundLegId=$outboundLegId, carrierImage=$carrierImage, outboundDate=$outboundDate, " +
            "inboundDate=$inboundDate, outboundDayDiff=$outboundDayDiff, inboundDayDiff=$inboundDayDiff)"
    }
}
