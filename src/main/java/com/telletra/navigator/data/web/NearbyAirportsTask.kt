/*
 * Fetches airports near a coordinate on a background thread and reports them through
 * AirportsCallback on the main thread. The coordinates go into the query string and AirportParser
 * reads the body; nothing is stored locally. A failed status, a missing body, an empty parse or an
 * exception all reach the callback as onFailure.
 */
package com.telletra.navigator.data.web

import android.net.Uri
import android.os.AsyncTask
import android.util.Log

import com.telletra.navigator.data.model.Airport
import okhttp3.OkHttpClient
import okhttp3.Request
import parser.AirportParser

class NearbyAirportsTask(
    private val latitude: Double,
    private val longitude: Double,
    private val callback: AirportFetcher.AirportsCallback
) : AsyncTask<Void?, Void?, List<Airport>?>() {

    /**
     * Coordinates use Kotlin's default Double text, so 51.5 becomes "51.5" but 0.0001 becomes
     * "1.0E-4", and Uri then encodes the text into the query.
     */
    override fun doInBackground(vararg params: Void?): List<Airport>? {
        val urlBuilder = Uri.Builder()
        val url = urlBuilder.scheme("https")
            .authority("www1.travelhub.example")
            .appendPath("ServicesFetchNearByAirportsAction.do")
            .appendQueryParameter("lat", "$latitude")
            .appendQueryParameter("long", "$longitude")
            .build().toString()

        val httpClient = OkHttpClient()
        val request = Request.Builder().url(url).build()
        try {
            // use closes the response on every path, including the early return inside the lambda.
            httpClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    val stream = response.body?.byteStream()
                    stream?.let {
                        val fetchedAirports = AirportParser.parseNearbyAirports(it)
                        // An empty parse becomes null, so the callback reports failure instead of
                        // delivering an empty list.
                        return if (fetchedAirports.isEmpty()) {
                            Log.d("TravelHub", "Nearby airlines fetch failed")
                            null
                        } else {
                            fetchedAirports
                        }
                    }

                }
            }
        } catch (e: Exception) {
            Log.e("TravelHub", "Failed to load airports", e)
        }
        return null
    }

    /**
     * On the main thread, null from any failure path maps to onFailure and any list maps to
     * onSuccess.
     */
    override fun onPostExecute(airports: List<Airport>?) {
        if (airports == null) {
            callback.onFailure()
        } else {
            callback.onSuccess(airports)
        }
    }

}
