/*
 * Drives an airport search list. Text of three or more characters starts a remote search. An
 * emptied query reloads recently saved airports from the local repository, unless
 * emptySearchSuppressed is set, and one or two characters do nothing. Fetcher results come back
 * through callbacks that switch the view between its states. Selecting an airport stamps it with
 * the current time and saves it, while a location lookup shows at most the two nearest airports.
 */
package com.telletra.navigator.lounges.presenter

import android.location.Location
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.web.AirportFetcher
import com.telletra.navigator.lounges.view.list.LoungeListView
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.loader.CityInfoLoader
import com.telletra.navigator.util.AnalyticsTracker

class AirportSearchPresenter(val view: LoungeListView) {
    var emptySearchSuppressed = false

    fun resetAirportList() {
        LocalRepository.instance.clearAirports()
        showSavedAirports()
    }

    fun showSavedAirports() {
        val airports = LocalRepository.instance.getRecentAirports()
        // A null result from the repository is handled the same way as an empty list.
        if (airports != null && airports.isNotEmpty()) {
            view.showFilteredLounges(airports)
        } else {
            view.showLoading()
        }
    }

    private fun searchAirports(q: String) {
        AirportFetcher.searchAirports(q, object : AirportFetcher.AirportsCallback {
            override fun onSuccess(airports: List<Airport>) {
                view.showError()
                if (airports.isEmpty()) {
                    view.showEmpty()
                    view.showContent()
                } else {
                    view.showRefreshing()
                    view.showLounges(airports)
                }
            }

            override fun onFailure() {
                view.showError()
                view.hideRefreshing()
            }

        })
    }

    /**
     * Queries of one or two characters are ignored, so "LH" neither searches nor resets the list.
     */
    fun onSearchTextChanged(airportName: String, trackSearch: Boolean) {
        if (airportName.length >= 3) {
            view.showRefreshing()
            view.hideLoading()
            searchAirports(airportName)

            // Analytics is recorded only after the search has started, and only when the caller
            // asks for it.
            if (trackSearch) {
                AnalyticsTracker().trackLoungeSearch(airportName)
            }
        } else if (airportName.isEmpty() && !emptySearchSuppressed) {
            view.showRefreshing()
            showSavedAirports()
        }
    }

    fun selectAirport(airport: Airport, trackSelection: Boolean) {
        try {
            if (trackSelection) {
                AnalyticsTracker().trackLoungeAirportTap(airport.code)
            }

            // Any exception from tracking, stamping or saving is printed and swallowed, so the
            // caller gets no sign of failure.
            airport.lastTimeSelected = System.currentTimeMillis()
            LocalRepository.instance.saveAirports(airport)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun searchNearbyAirports(location: Location) {
        AirportFetcher.fetchNearbyAirports(location.latitude, location.longitude, object : AirportFetcher.AirportsCallback {
            // Sorting by distance before take(2) keeps the two nearest airports; a list of one or
            // none passes through as it is.
            override fun onSuccess(airports: List<Airport>) = view.showAirports(airports.sortedBy { it.distance }.take(2))

            override fun onFailure() {
                // On failure the view gets an empty list rather than an error state.
                view.showAirports(listOf())
            }

        })
    }

    /**
     * Only hands the code to a new CityInfoLoader; this method stores nothing itself.
     */
    fun saveRecentAirport(airportCode: String) {
        val loader = CityInfoLoader()
        loader.load(airportCode)

    }
}
