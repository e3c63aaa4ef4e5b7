/*
 * Describes an airport lounge with its location, opening times, member airlines, facilities and
 * access options; hasComments treats empty text or the literal "null", in any letter case, as no
 * comments.
 */
package com.telletra.navigator.data.model

data class Lounge(
    var number: String = "",
    var airportCode: String = "",
    var name: String = "",
    var type: String = "",
    var terminal: String = "",
    var floor: String = "",
    var gate: String = "",
    var openingTimes: String = "",
    var pageUrl: String = "",
    var isContracted: Boolean = false,
    var memberAirlines: List<String> = listOf(),
    var facilities: List<Facility> = listOf(),
    var comments: String = "",
    var paidLoungeAccess: Boolean = false,
    var paidLoungeUrl: String = ""
) {

    fun hasComments(): Boolean {
        return comments.isNotEmpty() && !comments.equals("null", ignoreCase = true)
    }
}
