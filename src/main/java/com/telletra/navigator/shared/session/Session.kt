/*
 * Singleton holding the locale and itinerary profile until reassigned.
 */
package com.telletra.navigator.shared.session

import com.telletra.navigator.flightsearchv2.data.model.FlightItineraryDetails

object Session {

    var locale: String = ""

    var profile: FlightItineraryDetails? = null

}
