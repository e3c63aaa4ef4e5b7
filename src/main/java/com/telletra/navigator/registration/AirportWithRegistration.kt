/*
 * Pairs an airport with a mutable registration flag and an optional, mutable display name.
 */
package com.telletra.navigator.registration

import com.telletra.navigator.data.model.Airport

data class AirportWithRegistration(
    val airport: Airport,
    var hasRegistration: Boolean,
    var airportName: String?
)
