/*
 * Pairs an airline with a mutable registration flag and an optional package name and schema.
 */
package com.telletra.navigator.registration

import com.telletra.navigator.data.model.Airline

data class AirlineWithRegistration(
    val airline: Airline,
    var hasRegistration: Boolean,
    val packageName: String?,
    val schema: String?
)
