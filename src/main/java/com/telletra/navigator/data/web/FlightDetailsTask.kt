/*
 * Fetches one flight's details for an airline, flight number and calendar day from a
 * flight-information web service and reports the outcome to a
 * FlightStatusLoader.FlightDetailsCallback. doInBackground builds the query URL on a background
 * thread and hands it to fetchFlight, which downloads and parses the response. onPostExecute then
 * runs on the main thread and picks exactly one callback method based on the parsed result.
 */
package com.telletra.navigator.data.web

import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.util.firstLeg
import okhttp3.OkHttpClient
import okhttp3.Request

class FlightDetailsTask(
    flightNumber: String,
    private val airlineCode: String,
    private val year: Int,
    private val month: Int,
    private val day: Int,
    flightDetailsCallback: FlightStatusLoader.FlightDetailsCallback,
    isSearch: Boolean,
) : AsyncTask<String?, Void?, Flight?>() {

    private var flightNumber: String?
    private val callback: FlightStatusLoader.FlightDetailsCallback? = flightDetailsCallback
    override fun doInBackground(vararg params: String?): Flight? {
        // Day and month are zero-padded to two digits, so day 7 and month 3 become "07" and "03",
        // while the year is written unpadded.
        val dayText = String.format("%02d", day)
        val monthText = String.format("%02d", month)
        val yearText = String.format("%d", year)
        val uri = Uri.Builder()
            .scheme("https")
            .authority("www1.flightinfo.example")
            .appendPath("ServicesflifoQueryAction.do")
            .appendQueryParameter("airlineCode", airlineCode)
            .appendQueryParameter("flightNo", flightNumber)
            .appendQueryParameter("day", dayText)
            .appendQueryParameter("month", monthText)
            .appendQueryParameter("year", yearText)
            .build()
        return fetchFlight(uri.toString())
    }

    private fun fetchFlight(uriString: String): Flight? {
        try {
            val client = OkHttpClient()
            val req = Request.Builder()
            req.url(uriString)
            val request = req.build()
            // use closes the response on every path, and the return inside the lambda exits
            // fetchFlight directly with the parsed flight.
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    val responseBody = response.body?.byteStream()
                    if (responseBody != null) {
                        val result = ResponseParser.parseFlight(responseBody)
                        // A parsed flight with no legs is treated as not found and falls through
                        // to a null result.
                        if (result != null && !result.legs.isEmpty()) {
                            return result
                        } else {
                            Log.d("FlightApp", "flight details failed, couldn't find flight")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, from the network or from parsing, is logged and turned into a null
            // result.
            Log.e("FlightApp", "Error loading flight status", e)
        }
        return null
    }

    override fun onPostExecute(flight: Flight?) {
        // Null covers an HTTP failure, an empty body, a flight with no legs and any exception, and
        // all of these are reported through onErrorMessage with its default empty text.
        if (flight == null) {
            if (callback != null) {
                callback.onErrorMessage()
            }
        } else if (flight.firstLeg().status.contains("errorMessage:")) {
            // The service reports errors in the status as "errorMessage:<text>"
            if (callback != null) {
                // The text after the first colon is passed on, so "errorMessage:Not found" yields
                // "Not found".
                val message = flight.firstLeg().status.split(":").get(1)
                callback.onErrorMessage(message)
            }
        } else {
            if (callback != null) {
                callback.onFlightLoaded(flight)
            }
        }
    }

    init {
        this.flightNumber = flightNumber
    }
}
