/*
 * Holds a country; two countries are equal when id, name and code all match, the same fields the
 * data class uses for hashCode.
 */
package com.telletra.baggagelocator.data.model

import org.parceler.Parcel

@Parcel
data class Country(
        var id: Long = 0,
        var name: String = "",
        var code: String = "") {

    override fun equals(other: Any?): Boolean =
            this === other
                    || (other is Country
                    && id == other.id
                    && name == other.name
                    && code == other.code)
}
