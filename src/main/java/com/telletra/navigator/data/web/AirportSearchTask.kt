/*
 * Searches stored airports on a background thread. When the local store returns nothing, it
 * downloads the city list, saves it and runs the search again. The result is sorted by each
 * airport's relevance to the query and handed to AirportsCallback on the main thread. Any non-null
 * list, even an empty one, goes to onSuccess, and only null goes to onFailure.
 */
package com.telletra.navigator.data.web

import android.net.Uri
import android.os.AsyncTask
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.local.room.LocalRepository
import okhttp3.OkHttpClient
import okhttp3.Request
import parser.AirportParser

class AirportSearchTask(
    private val query: String,
    private val callback: AirportFetcher.AirportsCallback
) : AsyncTask<Void?, Void?, List<Airport>?>() {

    /**
     * Holds the result of the first local lookup and is replaced by the repeat lookup when that
     * one runs.
     */
    private var airports: List<Airport>? = null

    override fun doInBackground(vararg params: Void?): List<Airport>? {
        airports = LocalRepository.instance.searchAirports(query)
        // Nothing stored locally yet: load the city list, store it and search again
        if (airports.isNullOrEmpty()) {
            val airportsFromWebsite = fetchCityList()
            airportsFromWebsite?.let {
                // Spread into the vararg saveAirports; when the download gives null, nothing is
                // saved before the repeat search.
                LocalRepository.instance.saveAirports(*it.toTypedArray())
            }
            airports = LocalRepository.instance.searchAirports(query)
        }
        // Highest relevance first; for example, scores 5, 9 and 2 come out in the order 9, 5, 2.
        return airports?.sortedByDescending { it.relevance(query) }
    }

    /**
     * Gives null for a failed HTTP status, a missing body, an empty parse result or any exception,
     * so the caller only saves non-empty lists.
     */
    private fun fetchCityList(): List<Airport>? {
        val urlBuilder = Uri.Builder()
        val url = urlBuilder.scheme("https")
            .authority("www.travelhub.example")
            .appendPath("ServicesFetchMobileCityListAction.do")
            .build().toString()

        val httpClient = OkHttpClient()
        val request = Request.Builder().url(url).build()
        try {
            // use closes the response on every path, including the early return from inside the
            // lambda.
            httpClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    val stream = response.body?.byteStream()
                    stream?.let {
                        val fetchedAirports = AirportParser.parseCityList(it)
                        return if (fetchedAirports.isEmpty()) {
                            Log.d("TravelHub", "Airlines fetch failed")
                            null
                        } else {
                            fetchedAirports
                        }
                    }

                }
            }
        } catch (e: Exception) {
            Log.e("TravelHub", "Failed to load airports", e)
            // Also records the exception in the Crashlytics log as one concatenated string.
            FirebaseCrashlytics.getInstance().log("TravelHub" + "Failed to load airports" + "-" +e)
        }
        return null
    }

    /**
     * Runs on the main thread; null means the local search itself gave null.
     */
    override fun onPostExecute(airports: List<Airport>?) {
        airports?.let {
            callback.onSuccess(airports)
        } ?: callback.onFailure()
    }

}
