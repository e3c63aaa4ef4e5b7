package com.telletra.navigator.data.web

import com.google.gson.Gson
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.FlightSearchResult
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Date

/**
 * Reads the flight-search service's replies. A journey reply is read onto FlightSearchResult by
 * its field names; the searched airports name the result's route.
 */
object ResponseParser {
    fun parseJourney(stream: InputStream, from: Airport, to: Airport, departureDate: Date): FlightSearchResult {
        val result = Gson().fromJson(InputStreamReader(stream), FlightSearchResult::class.java) ?: FlightSearchResult()
        result.fromAirportCode = from.code
        result.toAirportCode = to.code
        return result
    }
}
