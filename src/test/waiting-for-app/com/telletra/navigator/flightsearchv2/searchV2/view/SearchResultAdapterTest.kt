package com.telletra.navigator.flightsearchv2.searchV2.view

import com.telletra.navigator.flightsearchv2.data.model.FlightItinerary
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchResultAdapterTest {

    private fun itinerary(id: Int, price: Int, minutes: Long, stops: String) =
        FlightItinerary(price = price, itineraryId = id, duration = minutes, stopsOutbound = stops)

    @Test
    fun `the tabs sort by price, by duration and by stops, each breaking ties with the others`() {
        val results = arrayListOf(
            itinerary(1, 500, 600, "LHR"),
            itinerary(2, 700, 500, ""),
            itinerary(3, 500, 700, "")
        )
        val adapter = SearchResultAdapter(results, { _, _ -> }, {})
        fun order(type: SearchResultAdapter.SortType): List<Int> {
            adapter.sortResults(type)
            return results.map { it.itineraryId }
        }
        // Equal prices: fewer stops first.
        assertEquals(listOf(3, 1, 2), order(SearchResultAdapter.SortType.PRICE))
        assertEquals(listOf(2, 1, 3), order(SearchResultAdapter.SortType.DURATION))
        // Equal stops: shorter first.
        assertEquals(listOf(2, 3, 1), order(SearchResultAdapter.SortType.STOPS))
        // A return leg counts towards the duration.
        results.first { it.itineraryId == 2 }.apply { inboundDuration = 300; outboundLegId = "out" }
        assertEquals(listOf(1, 3, 2), order(SearchResultAdapter.SortType.DURATION))
    }
}
