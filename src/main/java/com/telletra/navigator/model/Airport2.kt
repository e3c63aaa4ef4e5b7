/*
 * Airport record whose country and coordinates default to null, and lastTimeSelected to zero.
 */
package com.telletra.navigator.model

data class Airport2(
    var id: Long = 0,
    var name: String = "",
    var code: String = "",
    var countryId: Long? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var lastTimeSelected: Long = 0
)
