/*
 * Destination record in which each instance gets its own empty image list, but copy() shares the
 * list reference.
 */
package com.telletra.navigator.model

data class DestinationInfo(
        var airportCode: String = "",
        var code: String = "",
        var name: String = "",
        var countryCode: String = "",
        var imagesList: ArrayList<String> = ArrayList(),
        var description: String = ""
) {
}
