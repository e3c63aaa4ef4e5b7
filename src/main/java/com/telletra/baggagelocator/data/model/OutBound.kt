/*
 * Identifies the outbound flight by its number, scheduled departure date and destination, along
 * with its status and status description, each empty by default.
 */
package com.telletra.baggagelocator.data.model

data class OutBound(
    val flightNumber: String = "",
    val scheduledDepartureDate: String = "",
    val destination: String = "",
    val outboundStatus: String = "",
    val outboundStatusDesc: String = ""
)
