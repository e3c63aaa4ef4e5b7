package com.telletra.baggagelocator.data.model

import org.parceler.Parcel

@Parcel
data class Airline(
        var id: Long = 0,
        var name: String = "",
        var code: String = "",
        var logo: String = "") {

    override fun equals(other: Any?): Boolean {
        return if (other is Airline) {
            // Two airlines count as equal when either the code or the name matches; both need not
            // match.
            other.code == code || other.name == name
        } else {
            super.equals(other)
        }
    }

    // Constant, since equality may rest on either the code or the name alone.
    override fun hashCode(): Int = 0

    override fun toString(): String {
        return "$name${if (code.isNotBlank()) " ($code)" else ""}"
    }
}
