/*
 * Links a bag's details at one station and that station's UTC offset to its inbound and outbound
 * flights. Each part defaults to an empty value.
 */
package com.telletra.baggagelocator.data.model

data class BagStatus(
    val station: String = "",
    val utcOffset: String = "",
    val inBound: InBound = InBound(),
    val outBound: OutBound = OutBound(),
    val bagDetails: BagDetails = BagDetails()
)
