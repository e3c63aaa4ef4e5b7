package com.telletra.caltarix.data.model

data class Airline(
    var id: Long = 0L,
    var name: String = "",
    var code: String = "",
    var logo: String = ""
) {


    /**
     * Airlines are equal when either the code or the name matches, for example two entries with
     * blank codes and the same name.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Airline) {
            other.code == code || other.name == name
        } else super.equals(other)
    }

    // Constant, since equality may rest on either the code or the name alone.
    override fun hashCode(): Int = 0

    override fun toString(): String {
        return "$name${if (code.isNotBlank()) " ($code)" else ""}"
    }


}
