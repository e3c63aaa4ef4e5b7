/*
 * Runs FlightSearchResultsV2Presenter against the StandInServer data and checks the itineraries,
 * prices, filters and headers it hands to a recording view. Each test fills SearchState the way
 * the search form would, builds a presenter and calls updateSearchHeader, which starts the search.
 * The test then waits until either results or an empty result reach the view. The presenter from
 * the last search is kept, so a test can go on to ask it for flight details or to filter the
 * results.
 */
package com.telletra.navigator.flightsearchv2.presenter

import com.google.gson.Gson
import com.telletra.navigator.data.web.awaitMain
import com.telletra.navigator.flightsearchv2.data.model.FlightItinerary
import com.telletra.navigator.flightsearchv2.data.model.FlightSearch
import com.telletra.navigator.flightsearchv2.data.model.FlightSearchFilterModel
import com.telletra.navigator.flightsearchv2.data.model.Place
import com.telletra.navigator.flightsearchv2.searchV2.view.FlightSearchView
import com.telletra.navigator.shared.session.SearchState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class FlightSearchResultsV2PresenterTest {

    /** Records what the results presenter tells its screen. */
    private class ResultsView : FlightSearchView {
        var results: List<FlightItinerary>? = null
        var shown: List<FlightItinerary>? = null
        var empty: Boolean? = null
        var progress = false
        var title = ""
        var subtitle = ""
        var filter: FlightSearchFilterModel? = null
        /**
         * getLabelAt echoes its index and formatAirportCode returns its input unchanged, so header
         * text can be checked against plain numbers and codes.
         */
        override fun getSearchQuery() = "All"
        override fun showProgress() { progress = true }
        override fun hideProgress() { progress = false }
        override fun showOutboundResults(results: List<FlightItinerary>) { shown = results }
        override fun showResults(results: List<FlightItinerary>) { this.results = results }
        override fun updateFilters(flightFilterModel: FlightSearchFilterModel, updatedFlightFilterModel: FlightSearchFilterModel?) { filter = flightFilterModel }
        override fun showResultsScreen() {}
        override fun getLabelAt(index: Int) = "$index travellers"
        override fun formatAirportCode(item: String) = item
        override fun showAirportPair(originAirportCode: String, destinationAirportCode: String) { title = originAirportCode; subtitle = destinationAirportCode }
        override fun showEmptyResult(isReturnFlight: Boolean) { empty = isReturnFlight }
    }

    private val frankfurt = Place("FRA-sky", "Frankfurt am Main", "DE-sky", "", "FRAN-sky", "Germany")
    private val newYork = Place("JFK-sky", "New York John F. Kennedy", "US-sky", "", "NYCA-sky", "United States")

    @Before
    fun startServer() = StandInServer.start()

    @After
    fun stopServer() = StandInServer.stop()

    /**
     * An empty inbound date means one way, while a date turns the search into a round trip; the
     * server is started and stopped around every test.
     */
    private fun search(to: Place = newYork, inbound: String = "", adults: Int = 1, children: Int = 0): ResultsView {
        SearchState.outboundFlight = frankfurt
        SearchState.returnFlight = to
        SearchState.origin = "2031-03-03"
        SearchState.destination = inbound
        SearchState.adults = adults
        SearchState.children = children
        SearchState.infants = 0
        SearchState.cabinClass = "Economy"
        val view = ResultsView()
        val presenter = FlightSearchResultsV2Presenter(view)
        presenter.updateSearchHeader("en-GB", "EUR")
        // Blocks until the search ends one way or the other; the filter bounds are read back from
        // the presenter only when results came.
        awaitMain { view.results != null || view.empty != null }
        if (view.results != null) view.filter = presenter.filterModel
        lastPresenter = presenter
        return view
    }

    private lateinit var lastPresenter: FlightSearchResultsV2Presenter

    @Test
    fun `a search creates a pricing session, polls it to completion and lists its itineraries`() {
        val view = search()
        assertEquals("Frankfurt am Main - New York John F. Kennedy", view.title)
        // With one adult the presenter asks for the label at index 1, which gives "1 travellers",
        // followed by the cabin class.
        assertTrue(view.subtitle.endsWith("1 travellers | Economy"))
        val results = view.results!!
        // LH 400 direct, and LH 906 to London with BA 117 on.
        assertEquals(listOf("", "LHR"), results.map { it.stopsOutbound })
        // The one-stop price is the sum of its two fares: 142 + 398 = 540.
        assertEquals(listOf(512, 142 + 398), results.map { it.price })
        assertEquals("10:15", results[0].departureTime)
        assertEquals("512 €", results[0].priceText)
        // The leg details of a picked itinerary carry its booking page and the flights of its trip.
        val details = lastPresenter.getFlight(1)
        assertEquals(listOf("LH", "BA"), details.outBoundLeg!!.flightSegments.map { it.operatingCarrier.code })
        assertTrue(details.bookingUrl.startsWith("https://partners.api.skyscanner.net/apiservices/deeplink/v2?"))
        assertEquals("New York John F. Kennedy", details.saveTrip!!.name)
    }

    @Test
    fun `passenger counts go into the session form and price the itineraries`() {
        val one = search().results!!.map { it.price }
        val family = search(adults = 2, children = 2).results!!.map { it.price }
        // An adult pays the fare, a child three quarters of it.
        assertEquals(one.map { Math.ceil(it * 3.5).toInt() }, family)
    }

    @Test
    fun `a round trip pairs each outbound with each return`() {
        val results = search(inbound = "2031-03-10").results!!
        // Back from New York only LH 401 runs direct, and no change works the same day.
        assertEquals(2, results.size)
        assertTrue(results.all { it.inboundLegId != null && it.inboundDate.isNotEmpty() })
    }

    @Test
    fun `filters keep the itineraries within the stops, price, time and airline chosen`() {
        val view = search()
        val all = view.filter!!
        assertTrue(all.direct && all.oneStop && !all.twoStop)
        // The bounds come from the results: direct and one-stop trips are present, there is no
        // two-stop trip, and prices run from 512 to 540.
        assertEquals(listOf(512, 540), listOf(all.minPriceFlight, all.maxPriceFlight))

        // Applies one filter to a copy of the full bounds and returns the stops of what is shown,
        // or null when nothing reached showOutboundResults.
        fun filter(change: FlightSearchFilterModel.() -> Unit): List<String>? {
            view.shown = null
            view.empty = null
            lastPresenter.filterFlights(all.copy().apply(change))
            return view.shown?.map { it.stopsOutbound }
        }
        assertEquals(listOf("", "LHR"), filter {})
        assertEquals(listOf("LHR"), filter { direct = false })
        // A cap of 520 drops the 540 one-stop trip and keeps the 512 direct one.
        assertEquals(listOf(""), filter { maxPriceFlight = 520 })
        // The direct flight leaves at 10:15, the one-stop trip at 07:05.
        assertEquals(listOf(""), filter { minTime = 8 * 60 })
        // The airline filter names the agents selling the cheapest fare.
        assertEquals(listOf("", "LHR"), filter { airlinesFlight = "Other, Fly Direct" })
        // Trip Agent sells neither cheapest fare, so nothing is shown.
        assertEquals(null, filter { airlinesFlight = "Trip Agent" })
        // Turning off both stop counts that occur leaves nothing, and the view gets the one-way
        // empty state.
        assertEquals(null, filter { oneStop = false; direct = false })
        assertEquals(true, view.empty)
    }

    @Test
    fun `an itinerary without a pricing option is passed over and the ones after it are still listed`() {
        // The first itinerary has an empty PricingOptions list, and the second is priced at 99.5
        // through agent 1.
        val search = Gson().fromJson("""{"Itineraries":[{"OutboundLegId":"L","PricingOptions":[]},
            {"OutboundLegId":"L","PricingOptions":[{"Agents":[1],"QuoteAgeInMinutes":0,"Price":99.5}]}],
            "Legs":[{"Id":"L","Departure":"2031-03-03T10:15:00","Arrival":"2031-03-03T12:00:00","Duration":105,"Stops":[],"Carriers":[1]}],
            "Agents":[{"Id":1,"Name":"Fly Direct"}],"Currencies":[{"Code":"EUR","Symbol":"€"}]}""", FlightSearch::class.java)
        search.buildIndexes()
        // The listed item keeps id 1, the second itinerary's position, and its price of 99.5 comes
        // back as 100.
        assertEquals(listOf(1 to 100), search.buildFlightItems().map { it.itineraryId to it.price })
    }

    @Test
    fun `an unknown place is refused and shown as an empty result`() {
        // An unknown place ends in showEmptyResult(false), with the progress indicator hidden
        // again.
        val view = search(to = Place("XXX-sky", "Nowhere", "", "", "", ""))
        assertEquals(false, view.empty)
        assertEquals(false, view.progress)
    }
}
