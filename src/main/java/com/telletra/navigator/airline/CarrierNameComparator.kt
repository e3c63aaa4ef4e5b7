/*
 * Orders Airline2 values by name, uppercased in the default locale so that case is ignored; if
 * either side is null, the pair counts as equal.
 */
package com.telletra.navigator.airline

import com.telletra.navigator.flightsearchv2.data.model.Airline2

import java.util.Comparator
import java.util.Locale

class CarrierNameComparator : Comparator<Airline2> {
    override fun compare(al1: Airline2?, al2: Airline2?): Int {
        return if (al1 != null && al2 != null)
            al1.name.uppercase(Locale.getDefault())
                .compareTo(al2.name.uppercase(Locale.getDefault()))
        else 0
    }
}
