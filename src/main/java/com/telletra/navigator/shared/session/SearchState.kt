/*
 * Singleton holding the current flight search choices, which start empty, zero or null and last
 * until overwritten.
 */
package com.telletra.navigator.shared.session

import com.telletra.navigator.flightsearchv2.data.model.Place

object SearchState {

    var origin: String = ""

    var destination: String = ""

    var adults: Int = 0

    var children: Int = 0

    var infants: Int = 0

    var cabinClass: String = ""

    var outboundFlight: Place? = null

    var returnFlight: Place? = null
}
