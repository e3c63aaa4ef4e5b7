/*
 * Applies a comma-separated airline selection to a list of Airline2 items and tells an
 * AirlinesFilterView whether all or none of them are selected. selectAirlines marks the items,
 * then sorts the list in place with CarrierNameComparator and shows it. collectSelected and
 * updateSelectAll read the flags back after the user changes them.
 */
package com.telletra.navigator.flightsearchv2.searchfilter.presenter

import com.telletra.navigator.airline.CarrierNameComparator
import com.telletra.navigator.flightsearchv2.data.model.Airline2
import com.telletra.navigator.flightsearchv2.searchfilter.view.AirlinesFilterView
import java.util.Collections

class AirlineListPresenter(private val view: AirlinesFilterView) {

    fun selectAirlines(source: ArrayList<Airline2>?, selectedAirline: String, all: Boolean) {
        var airlines = source
        if (airlines == null) {
            airlines = ArrayList()
        }
        // split always returns at least one token, and an empty string gives one empty token, so
        // the else-if branch runs whenever all is false.
        val arrString = selectedAirline.split(",")
        var allFilter = true
        var airlinesFilter = true

        if (all) {
            airlines.forEach {
                it.selected = true
                airlinesFilter = false
            }
        } else if (arrString.isNotEmpty()) {
            // Items that match no trimmed token keep their earlier selected value and set
            // allFilter false, and any match sets airlinesFilter false. Example: "A, B" over A, B,
            // C selects A and B and clears both flags.
            airlines.forEach {
                var matched = false
                for (code in arrString) {
                    val bestCode = code.trim()
                    if (bestCode == it.name) {
                        it.selected = true
                        airlinesFilter = false
                        matched = true
                        break
                    }
                }
                if (!matched) {
                    allFilter = false
                }
            }
        }
        view.setAllFilter(allFilter, airlinesFilter)
        Collections.sort(airlines, CarrierNameComparator())
        view.showAirlines(airlines)
    }

    fun collectSelected(airlines: ArrayList<Airline2>) {
        val selectedAirline: MutableList<String> = ArrayList()
        var all = true
        airlines.forEach {
            if (it.selected) {
                selectedAirline.add(it.name)
            } else {
                all = false
            }
        }
        view.setAirlineFilter(all, selectedAirline)
    }

    fun updateSelectAll(airlines: ArrayList<Airline2>) {
        var all = true
        // partial stays true only when no item is selected; an empty list leaves both flags true.
        var partial = true
        airlines.forEach {
            if (it.selected) {
                partial = false
            } else {
                all = false
            }
        }
        view.setAllFilter(all, partial)
    }
}
