/*
 * Declares what an airline filter screen must show: the airline filter, the All toggle, and the
 * airline list.
 */
package com.telletra.navigator.flightsearchv2.searchfilter.view

import com.telletra.navigator.flightsearchv2.data.model.Airline2

interface AirlinesFilterView {
    fun setAirlineFilter(display: Boolean, airlines: List<String>)

    fun setAllFilter(enable: Boolean, isSelected: Boolean)

    fun showAirlines(airlines: ArrayList<Airline2>)
}
