/*
 * Drives a flight search screen by reading passengers, places, dates and cabin class from
 * SearchState, requesting a search session through the repository and polling that session until
 * it reports completion. A successful non-empty result fills searchResult, list and filterModel,
 * which filterFlights, applyFilterModel and getFlight rely on afterwards. updateSearchHeader is
 * the entry point: it builds the header text, starts the search in the background and shows the
 * screen straight away. Progress and empty states are reported to the view from Main-dispatcher
 * coroutines.
 */
package com.telletra.navigator.flightsearchv2.presenter

import com.telletra.navigator.flightsearchv2.data.model.FlightItinerary
import com.telletra.navigator.flightsearchv2.data.model.FlightItineraryDetails
import com.telletra.navigator.flightsearchv2.data.model.FlightSearchFilterModel
import com.telletra.navigator.flightsearchv2.data.model.FlightSearch
import com.telletra.navigator.flightsearchv2.data.model.Place
import com.telletra.navigator.flightsearchv2.data.web.telleTraAPI.FlightSearchRepository
import com.telletra.navigator.flightsearchv2.searchV2.view.FlightSearchView
import com.telletra.navigator.shared.session.SearchState
import com.telletra.navigator.util.formatDayMonth
import com.telletra.navigator.util.inflateBase64
import com.telletra.navigator.util.join
import app.util.getLocalDate

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FlightSearchResultsV2Presenter(
    val view: FlightSearchView,
    private val repository: FlightSearchRepository = FlightSearchRepository.getInstance(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * Each search value is read from SearchState once, when the presenter is built, so later
     * changes to SearchState do not affect this instance.
     */
    private val originPlace: Place? = SearchState.outboundFlight
    private val destinationPlace: Place? = SearchState.returnFlight
    val outboundDate: String = SearchState.origin
    private val inboundDate: String = SearchState.destination
    private val adults: Int = SearchState.adults
    private val children: Int = SearchState.children
    private val infants: Int = SearchState.infants

    private val cabinClass: String = SearchState.cabinClass

    /**
     * Stays uninitialised until a poll returns a completed, non-empty result, so reading it before
     * then throws.
     */
    lateinit var filterModel: FlightSearchFilterModel
    /**
     * Stays null until filterFlights runs; applyFilterModel passes it to the view next to the full
     * filter model.
     */
    private var selectedFilterOption: FlightSearchFilterModel? = null
    lateinit var searchResult: FlightSearch

    /**
     * The full, unfiltered item list that filterFlights reads from; it is set on the same path as
     * filterModel.
     */
    lateinit var list: List<FlightItinerary>

    companion object {
        private const val date_format = "yyyy-MM-dd"
    }

    fun applyFilterModel() {
        view.updateFilters(filterModel, selectedFilterOption)
    }

    /**
     * Does nothing if either place is null, so no progress is shown and no request is made.
     */
    private fun searchFlights(locale: String, currency: String) {
        originPlace?.let { originPlace ->
            destinationPlace?.let { destinationPlace ->
                val apiKey = inflateBase64("eJwFwYERACAIA7GZkG+hc+n+Z3JfBtRqb0yowVaFjY7nA33GBy4AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA==")
                view.showProgress()
                val map: MutableMap<String, String> = mutableMapOf()
                map["country"] = "DE"
                map["currency"] = currency
                map["locale"] = locale
                map["locationSchema"] = "sky"

                map["destinationCountryName"] = destinationPlace.countryName
                map["destinationCountryCode"] = destinationPlace.countryIdConverted
                map["destinationCityCode"] = destinationPlace.cityIdConverted

                map["originplaceCityCode"] = originPlace.cityIdConverted

                map["originCountryCode"] = originPlace.countryIdConverted
                map["originCountryName"] = originPlace.countryName

                map["originplace"] = originPlace.placeIdConverted
                map["destinationplace"] = destinationPlace.placeIdConverted
                map["outbounddate"] = outboundDate
                map["cabinclass"] = cabinClass
                map["groupPricing"] = "true"
                map["apiKey"] = apiKey

                // An empty inbound date leaves the key out entirely rather than sending an empty
                // value.
                if (inboundDate != "") map["inbounddate"] = inboundDate

                val passengerMap: MutableMap<String, Int> = mutableMapOf()
                passengerMap["adults"] = adults
                passengerMap["children"] = children
                passengerMap["infants"] = infants

                // Any exception in the request coroutine ends the search with the progress hidden
                // and the empty state shown.
                val exceptionHandler = CoroutineExceptionHandler { _, _ ->
                    view.hideProgress()
                    view.showEmptyResult()
                }

                CoroutineScope(Dispatchers.Main + exceptionHandler).launch {
                    // requestSessionKey returns a deferred value, which is then awaited on the IO
                    // dispatcher so the Main thread is not blocked.
                    val result = repository.requestSessionKey(map, passengerMap)

                    val response =
                        withContext(ioDispatcher + exceptionHandler) {
                            result.await()
                        }

                    if (response.isSuccessful) {
                        // The session key is the last path segment of the Location header.
                        response.headers()["Location"]?.let {
                            // For a header ending in "a/b/KEY", lastIndexOf gives 3 and the key
                            // starts at 4, giving "KEY"; a header with no slash gives 0, so the
                            // whole value is used.
                            val endIndex = it.lastIndexOf("/") + 1
                            val sessionKey = it.substring(endIndex)
                            getSearchResponse(apiKey, sessionKey)
                        }
                    } else {
                        view.hideProgress()
                        view.showEmptyResult()
                    }
                }
            }
        }
    }

    /**
     * Polls the results for a session key, calling itself again in a new coroutine until the
     * status is "UpdatesComplete".
     */
    private fun getSearchResponse(apiKey: String, sessionKey: String) {
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            view.hideProgress()
            view.showEmptyResult()
        }
        CoroutineScope(Dispatchers.Main + exceptionHandler).launch {
            val result =
                withContext(ioDispatcher + exceptionHandler) {
                    repository.fetchFlightSearchResult(sessionKey, apiKey).await()
                }

            if (result.isSuccessful) {
                val searchResponse = result.body()
                if (searchResponse != null) {
                    // Poll again until the search reports that all updates are complete.
                    if (searchResponse.status != "UpdatesComplete") {
                        // No delay is applied between polls, so each incomplete response leads
                        // straight to the next request.
                        getSearchResponse(apiKey, sessionKey)
                    } else {
                        view.hideProgress()
                        searchResult = searchResponse
                        // Indexes are built before the flight items and filter model, and all
                        // three are set before showResults runs.
                        if (searchResult.itineraries.size > 0) {
                            searchResult.buildIndexes()
                            list = searchResult.buildFlightItems()
                            filterModel = searchResult.buildFilterModel()
                            // The airline filter starts as the view's search query, which
                            // filterFlights later compares against to detect "all airlines".
                            filterModel.airlinesFlight = view.getSearchQuery()
                            view.showResults(list)
                        } else view.showEmptyResult()
                    }
                }
            } else {
                view.hideProgress()
                view.showEmptyResult()
            }
        }
    }

    /**
     * Combines the outbound date, the optional inbound date, the passenger label and the cabin
     * label with " - " and " | " separators.
     */
    fun updateSearchHeader(locale: String, currency: String) {
        var headerText =
            formatDayMonth(outboundDate.getLocalDate(date_format))
        if (inboundDate != "") headerText = headerText.join(
            " - ",
            formatDayMonth(inboundDate.getLocalDate(date_format))
        )
        // Every passenger type is counted, so 2 adults, 1 child and 0 infants pass 3 to
        // getLabelAt.
        val totalBookings = adults + children + infants
        headerText = headerText.join(" | ", view.getLabelAt(totalBookings))
        headerText =
            headerText.join(" | ", view.formatAirportCode(SearchState.cabinClass))
        // The search only launches its coroutine here, so the header and screen below are shown
        // before any results arrive.
        searchFlights(locale, currency)

        val p1 = originPlace
        val p2 = destinationPlace
        // A missing place shows as "-", for example "Berlin - -" when there is no destination.
        val subTitle = (p1?.placeName ?: "-") + " - " + (p2?.placeName ?: "-")
        view.showAirportPair(subTitle, headerText)
        view.showResultsScreen()
    }

    /**
     * Filters the cached list without a network call and remembers the chosen option for
     * applyFilterModel.
     */
    fun filterFlights(filterOption: FlightSearchFilterModel) {
        selectedFilterOption = filterOption
        // This local list shadows the field; the loop reads the field through this.list.
        val list = ArrayList<FlightItinerary>()
        val airlinesFlight = filterOption.airlinesFlight.split(",")

        val showAllStops =
            filterOption.direct && filterOption.oneStop && filterOption.twoStop

        // When the airline string still equals the search query, airline matching is skipped.
        val showAllAirlines = filterOption.airlinesFlight == view.getSearchQuery()

        for (flight in this.list) {
            val airlineName = if (flight.carrierName == null) "" else flight.carrierName as String

            // Both bounds are inclusive, so with a range of 100 to 200 a price of 200 passes and
            // 201 fails.
            val priceMatches =
                (filterOption.minPriceFlight <= flight.price
                        && flight.price <= filterOption.maxPriceFlight)

            val timeMatches =
                (filterOption.minTime <= flight.departureTimeInt
                        && flight.departureTimeInt <= filterOption.maxTime)

            // With all three stop options on, every flight passes; otherwise each option admits
            // flights whose matching flag is true.
            val stopsMatch =
                showAllStops || (flight.isSelected && filterOption.direct) || (flight.isPromoted && filterOption.oneStop) || (flight.isRefundable && filterOption.twoStop)

            if (priceMatches && timeMatches && stopsMatch
                && (showAllAirlines || matchesAirline(airlineName, airlinesFlight))
            ) list.add(flight)
        }

        // The true argument is passed only for an empty filter result, not for an empty search.
        if (list.isEmpty()) view.showEmptyResult(true)
        else view.showOutboundResults(list)
    }

    /**
     * Delegates to searchResult, so it needs a completed search and an index that buildResult
     * accepts.
     */
    fun getFlight(index: Int): FlightItineraryDetails {
        return searchResult.buildResult(index)
    }

    /**
     * Each comma-separated entry is trimmed and compared exactly and case-sensitively, so "A, B"
     * matches a carrier named "B" but not one named "b".
     */
    private fun matchesAirline(airlineName: String, airlinesFlight: List<String>) =
        airlinesFlight.any { it.trim().equals(airlineName) }
}
