/*
 * Identifies the inbound flight by its number, scheduled departure date and origin, each empty by
 * default.
 */
package com.telletra.baggagelocator.data.model

data class InBound(
    val flightNumber: String = "",
    val schDepDate: String = "",
    val origin: String = ""
)
