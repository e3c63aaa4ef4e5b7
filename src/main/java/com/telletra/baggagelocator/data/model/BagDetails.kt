/*
 * Describes one bag: its tag number, type, uld and load sequence, the latest status time, and its
 * outbound and inbound status codes with descriptions. Every field is a string that defaults to
 * empty.
 */
package com.telletra.baggagelocator.data.model

data class BagDetails(
    val bagTagNumber: String = "",
    val bagType: String = "",
    val uld: String = "",
    val loadSeq: String = "",
    val latestStatusTimestamp: String = "",
    val outboundStatus: String = "",
    val outboundStatusDesc: String = "",
    val inboundStatus: String = "",
    val inboundStatusDesc: String = ""
)
