/*
 * Country record whose defaults give the no-argument Country() constructor used when unparcelling.
 */
package com.telletra.caltarix.data.model

data class Country(
    var id: Long = 0L,
    var name: String = "",
    var code: String = ""
)
