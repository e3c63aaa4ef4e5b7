/*
 * Loads flight search results for the route and dates held in SearchSession, sorts them and pushes
 * them to a ResultsView, and builds the screen title from city names. The route fields are copied
 * from SearchSession once, at construction, so later session edits are not seen here. updateTitle
 * starts everything: it triggers loadResults, whose success callback writes the outbound and
 * return lists back into SearchSession and calls reapplySort. Changing sortOption re-sorts those
 * stored lists. The comparator classes and selector objects supply the ordering for each
 * SortOption.
 */
package com.telletra.navigator.results.sort

import com.telletra.navigator.data.model.FlightSearchDetail
import com.telletra.navigator.data.model.FlightSearchResult
import com.telletra.navigator.data.web.FlightLegFinder
import com.telletra.navigator.loader.CityInfoLoader
import com.telletra.navigator.model.CityInfo
import com.telletra.navigator.search.session.SearchSession
import com.telletra.navigator.search.view.contract.ResultsView
import com.telletra.navigator.util.formatDisplayDateWeekday
import com.telletra.navigator.util.join

class SearchResultsPresenter(val view: ResultsView) {
    /**
     * Setting the option re-sorts and redisplays the lists already in SearchSession right away,
     * without running a new search.
     */
    var sortOption = SortOption.NUM_OF_STOPS
        set(value) {
            field = value

            reapplySort()
        }

    private val departureAirport = SearchSession.departureAirport
    private val arrivalAirport = SearchSession.arrivalAirport
    private val departureDate = SearchSession.departureDate
    private val returnDate = SearchSession.returnDate

    enum class SortOption {
        NUM_OF_STOPS, DEPARTURE_TIME, DURATION
    }

    private fun loadResults() {
        // The search runs only when the departure date and both airports are set; returnDate may
        // be null and is handed to the finder as-is.
        if (departureDate != null &&
            departureAirport != null &&
            arrivalAirport != null
        ) {
            view.showLoading()

            FlightLegFinder.searchFlights(
                departureDate,
                returnDate,
                departureAirport,
                arrivalAirport,
                object : FlightLegFinder.SearchResultCallback {
                    override fun onResult(result: FlightSearchResult) {
                        // Old results are cleared before the new lists are stored and then sorted
                        // with the current sortOption.
                        view.clearResults()

                        SearchSession.outboundOptions = result.outboundFlights
                        SearchSession.returnOptions = result.inboundFlights

                        reapplySort()
                    }

                    // On failure the lists in SearchSession keep their previous contents; only the
                    // view is cleared and shown as empty.
                    override fun onFailure() {
                        view.clearResults()
                        view.showResultsEmpty()
                        view.hideKeyboard()
                    }
                }
            )
        }
    }

    fun updateTitle() {
        // With a return date, schedule is the departure display and the return display joined by "
        // - "; one-way, it is the departure display alone, or an empty string when departureDate
        // is null.
        val dateRange =
            departureDate?.formatDisplayDateWeekday() ?: ""
        val isOneWay = returnDate == null
        val schedule = if (returnDate != null)
            dateRange.join(" - ", returnDate.formatDisplayDateWeekday())
        else
            dateRange

        view.setRefreshing(isOneWay)
        // updateTitle is the only caller of loadResults, so each title update also starts a new
        // search.
        loadResults()

        if (departureAirport != null
            && arrivalAirport != null
        ) {
            // The lookups are chained, so the arrival lookup starts only after the departure one
            // answers. Each city that isn't found falls back to its airport name, giving four
            // title forms, for example "city - city" or "airport name - city".
            CityInfoLoader().load(departureAirport.code, object : CityInfoLoader.CityInfoCallback {
                override fun onLoaded(departureCityInfo: CityInfo) {
                    CityInfoLoader().load(arrivalAirport.code, object : CityInfoLoader.CityInfoCallback {
                        override fun onLoaded(arrivalCityInfo: CityInfo) {
                            view.showAlert(
                                "${departureCityInfo.cityName} - ${arrivalCityInfo.cityName}", schedule
                            )
                        }

                        override fun onNotFound() {
                            view.showAlert(
                                "${departureCityInfo.cityName} - ${arrivalAirport.name}", schedule
                            )
                        }
                    })
                }

                override fun onNotFound() {
                    CityInfoLoader().load(arrivalAirport.code, object : CityInfoLoader.CityInfoCallback {
                        override fun onLoaded(arrivalCityInfo: CityInfo) {
                            view.showAlert(
                                "${departureAirport.name} - ${arrivalCityInfo.cityName}", schedule
                            )
                        }

                        override fun onNotFound() {
                            view.showAlert("${departureAirport.name} - ${arrivalAirport.name}", schedule)
                        }
                    })
                }
            })
        } else {
            // A missing airport shows as "-" and no city lookup is made.
            view.showAlert("${departureAirport?.name ?: "-"} - ${arrivalAirport?.name ?: "-"}", schedule)
        }
    }

    /**
     * The sorted copies replace the session lists, so anything reading SearchSession afterwards
     * sees the chosen order.
     */
    private fun reapplySort() {
        when (sortOption) {
            SortOption.NUM_OF_STOPS -> {
                // Orders by stop count, then by best departure date among flights with equal
                // stops.
                SearchSession.outboundOptions = SearchSession.outboundOptions
                    .sortedWith(compareBy(OutboundStopsSelector, OutboundDateSelector))
                SearchSession.returnOptions = SearchSession.returnOptions
                    .sortedWith(compareBy(InboundStopsSelector, InboundDateSelector))
            }
            SortOption.DEPARTURE_TIME -> {
                SearchSession.outboundOptions = SearchSession.outboundOptions
                    .sortedWith(OutboundTimeComparator())
                SearchSession.returnOptions = SearchSession.returnOptions
                    .sortedWith(InboundTimeComparator())
            }
            SortOption.DURATION -> {
                SearchSession.outboundOptions = SearchSession.outboundOptions
                    .sortedWith(OutboundDurationComparator())
                SearchSession.returnOptions = SearchSession.returnOptions
                    .sortedWith(InboundDurationComparator())
            }
        }

        if (SearchSession.outboundOptions.isNotEmpty()) {
            view.showResults(SearchSession.outboundOptions)
        } else {
            view.hideKeyboard()
        }

        if (SearchSession.returnOptions.isNotEmpty()) {
            view.showFavorites(SearchSession.returnOptions)
        } else {
            view.showResultsEmpty()
        }
    }

    private class OutboundTimeComparator : Comparator<FlightSearchDetail> {
        override fun compare(left: FlightSearchDetail, right: FlightSearchDetail): Int {
            return compareValues(left.departure.getBestDate(), right.departure.getBestDate())
        }
    }

    private class InboundTimeComparator : Comparator<FlightSearchDetail> {
        override fun compare(left: FlightSearchDetail, right: FlightSearchDetail): Int {
            return compareValues(left.departure.getBestDate(), right.departure.getBestDate())
        }
    }

    // Durations like "12:35" are compared as numbers; unparsable ones sort last.
    private class OutboundDurationComparator : Comparator<FlightSearchDetail> {
        override fun compare(left: FlightSearchDetail, right: FlightSearchDetail): Int {
            // "12:35" becomes 1235 and "9:05" becomes 905, so the 9:05 flight sorts first; a value
            // that fails to parse becomes 9999.
            val leftDuration = left.duration.replace(":", "").toIntOrNull() ?: 9999
            val rightDuration = right.duration.replace(":", "").toIntOrNull() ?: 9999

            return leftDuration.compareTo(rightDuration)
        }
    }

    private class InboundDurationComparator : Comparator<FlightSearchDetail> {
        override fun compare(left: FlightSearchDetail, right: FlightSearchDetail): Int {
            val leftDuration = left.duration.replace(":", "").toIntOrNull() ?: 9999
            val rightDuration = right.duration.replace(":", "").toIntOrNull() ?: 9999

            return leftDuration.compareTo(rightDuration)
        }
    }

    /**
     * These selectors are function objects returning Comparable<*>?, so they can be passed
     * straight to compareBy as sort keys.
     */
    private object OutboundDateSelector : (FlightSearchDetail) -> Comparable<*>? {
        override fun invoke(option: FlightSearchDetail): Comparable<*>? {
            return  option.departure.getBestDate()
        }
    }

    private object OutboundStopsSelector : (FlightSearchDetail) -> Comparable<*>? {
        override fun invoke(option: FlightSearchDetail): Comparable<*>? {
            // A stops value that isn't a number yields null, and compareBy places null ahead of
            // every numbered value.
            return option.stops.toIntOrNull()
        }
    }

    private object InboundDateSelector : (FlightSearchDetail) -> Comparable<*>? {
        override fun invoke(option: FlightSearchDetail): Comparable<*>? {
            return  option.departure.getBestDate()
        }
    }

    private object InboundStopsSelector : (FlightSearchDetail) -> Comparable<*>? {
        override fun invoke(option: FlightSearchDetail): Comparable<*>? {
            return option.stops.toIntOrNull()
        }
    }
}
