/*
 * Enumerates three place kinds, each carrying an identical display string.
 */
package com.telletra.navigator.data.model

enum class PlaceType(val value: String) {
    Airport("Airport"),
    City("City"),
    Country("Country");

    companion object
}
