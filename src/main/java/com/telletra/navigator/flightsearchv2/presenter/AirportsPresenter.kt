/*
 * Runs airport name searches through the repository and drives the search-results view through
 * empty, progress, results and retry states. searchForAirports either shows the empty state for
 * short queries or starts a load. Each load launches its own Main-thread coroutine, fetches on the
 * IO dispatcher, then renders only if searching is still true and its generation is the latest.
 * Exceptions escaping a load reach ErrorHandler, which restores the content and offers a retry.
 */
package com.telletra.navigator.flightsearchv2.presenter

import com.telletra.navigator.flightsearchv2.data.web.telleTraAPI.FlightSearchRepository
import com.telletra.navigator.flightsearchv2.searchV2.view.SearchResultsView
import com.telletra.navigator.util.inflateBase64
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AirportsPresenter(
    val view: SearchResultsView,
    private val repository: FlightSearchRepository = FlightSearchRepository.getInstance(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * Cleared by short queries and set by longer ones; a load that finishes while it is false
     * renders nothing.
     */
    var searching = true

    /**
     * Incremented by every load, which captures the new value so that only the most recent load
     * may render.
     */
    private var searchGeneration = 0

    /**
     * Attached to both the launch and the IO context, so an exception from the fetch resets the
     * view instead of leaving progress showing.
     */
    private class ErrorHandler(
        key: CoroutineContext.Key<*>,
        private val presenter: AirportsPresenter
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            presenter.view.hideProgress()
            presenter.view.showContent()
            presenter.view.showRetry()
        }
    }

    fun searchForAirports(locale: String, airportName: String) {
        // A query such as "L" shows the empty state with no network call, while "LH" starts a
        // load.
        if (airportName.length < 2) {
            CoroutineScope(Dispatchers.Main).launch {
                searching = false
                view.showEmptyState()
            }
        } else {
            searching = true
            loadAirports(locale, airportName)
        }
    }

    private fun loadAirports(locale: String, airportName: String) {
        // Each call starts a new scope, so earlier loads keep running. The searching flag and
        // the generation check suppress their results.
        val generation = ++searchGeneration
        CoroutineScope(Dispatchers.Main + ErrorHandler(CoroutineExceptionHandler, this)).launch {
            view.hideEmptyState()
            view.showProgress()

            val apiKey = "eJwFwYERACAIA7GZkG+hc+n+Z3JfBtRqb0yowVaFjY7nA33GBy4AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA==".inflateBase64()

            val deferredAirports =
                withContext(ioDispatcher + ErrorHandler(CoroutineExceptionHandler, this@AirportsPresenter)) {
                    repository.searchAirports(locale, airportName, apiKey).await()
                }

            // A successful response with null places only hides progress, and a failed response
            // shows the existing content.
            if (deferredAirports.isSuccessful) {
                val errorBody = deferredAirports.errorBody()
                val places = deferredAirports.body()?.places
                if (places != null) {
                    view.hideProgress()
                    // Results that arrive after a short query has reset searching, or after a
                    // newer load has started, are dropped.
                    if (searching && generation == searchGeneration) {
                        if (places.isEmpty()) {
                            view.showContent()
                        } else {
                            view.showSearchResults(places)
                        }
                    }
                }
            } else {
                view.showContent()
            }
            // Runs on every path that does not throw, including results that were dropped.
            view.hideProgress()
        }
    }
}
