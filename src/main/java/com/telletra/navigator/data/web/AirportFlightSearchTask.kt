/*
 * Runs one flight search between two airports on a background thread and hands the parsed result
 * to a SearchResultCallback on the main thread. doInBackground turns the dates into zero-padded
 * query fields and builds the request URI. fetchJourney then makes a blocking HTTP GET and passes
 * the body stream to ResponseParser.parseJourney. An exception, a non-success status or a missing
 * body each become null, which onPostExecute reports as onFailure; any other result goes to
 * onResult. As an AsyncTask, each instance can be executed only once.
 */
package com.telletra.navigator.data.web

import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.FlightSearchResult
import com.telletra.navigator.util.dayOfMonth
import com.telletra.navigator.util.month
import com.telletra.navigator.util.year
import com.telletra.navigator.util.withDate
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Calendar
import java.util.Date

class AirportFlightSearchTask(
    private val departureDate: Date,
    private val returnDate: Date?,
    private val from: Airport,
    private val to: Airport,
    private val callback: FlightLegFinder.SearchResultCallback
) : AsyncTask<Void, Void, FlightSearchResult?>() {

    override fun doInBackground(vararg params: Void): FlightSearchResult? {
        val calendar = Calendar.getInstance()
        calendar.withDate(departureDate)
        val departureDay = String.format("%02d", calendar.dayOfMonth)
        // Calendar months are zero-based, so March (2) is sent as "03".
        val departureMonth = String.format("%02d", calendar.month + 1)
        // Four-digit years pass through unpadded, e.g. 2024 stays "2024".
        val departureYear = String.format("%02d", calendar.year)
        // With no return date the calendar keeps the departure date, so the return fields repeat
        // the departure values and ReturnTrip is sent as false.
        if (returnDate != null) {
            calendar.time = returnDate
        }
        val returnDay = String.format("%02d", calendar.dayOfMonth)
        val returnMonth = String.format("%02d", calendar.month + 1)
        val returnYear = String.format("%02d", calendar.year)
        val returnTrip = returnDate != null
        val builder = Uri.Builder()
        builder.scheme("https").authority("www1.flightinfo.example").appendPath("ServicesflightSearchAction.do")
            .appendQueryParameter("From", from.code)
            .appendQueryParameter("To", to.code)
            .appendQueryParameter("departureDay", departureDay)
            .appendQueryParameter("departureMonth", departureMonth)
            .appendQueryParameter("departureYear", departureYear)
            .appendQueryParameter("returnDay", returnDay)
            .appendQueryParameter("returnMonth", returnMonth)
            .appendQueryParameter("returnYear", returnYear)
            .appendQueryParameter("ReturnTrip", returnTrip.toString())
        val requestUrl = builder.build().toString()
        return fetchJourney(requestUrl, from, to, departureDate)
    }

    override fun onPostExecute(result: FlightSearchResult?) {
        if (result != null) {
            callback.onResult(result)
        } else {
            callback.onFailure()
        }
    }

    private fun fetchJourney(url: String, from: Airport, to: Airport, departureDate: Date): FlightSearchResult? {
        try {
            val client = OkHttpClient()
            val requestBuilder = Request.Builder()
            requestBuilder.url(url)
            val response = client.newCall(requestBuilder.build()).execute()
            // use closes the response on every exit, including the early return from inside the
            // block.
            response.use {
                if (response.isSuccessful) {
                    val body = response.body
                    if (body != null) {
                        return ResponseParser.parseJourney(body.byteStream(), from, to, departureDate)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, from the network call or the parser, is logged and turned into a null
            // result.
            Log.e("FlightInfo", "Error searching flightSearchesDetail", e)
        }
        return null
    }
}
