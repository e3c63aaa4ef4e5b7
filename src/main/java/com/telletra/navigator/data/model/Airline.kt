package com.telletra.navigator.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Airline(var id: Long = 0,
                   var name: String = "",
                   var code: String = "",
                   var logo: String = "") : Parcelable {

    // Airlines count as the same when either their code or their name matches
    override fun equals(other: Any?): Boolean {
        if (other is Airline) {
            return other.code == code || other.name == name
        }
        return super.equals(other)
    }

    // Constant, since equality may rest on either the code or the name alone.
    override fun hashCode(): Int = 0

    override fun toString(): String {
        // Example: name "Alpha" and code "AL" give "Alpha (AL)"; a blank or whitespace code gives
        // just "Alpha".
        return "$name${if (code.isNotBlank()) " ($code)" else ""}"
    }
}
