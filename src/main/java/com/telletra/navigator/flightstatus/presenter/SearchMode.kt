/*
 * Selects which fields a search needs: airline and number, or a route.
 */
package com.telletra.navigator.flightstatus.presenter

enum class SearchMode {
    BY_FLIGHT_NUMBER,
    BY_ROUTE
}
