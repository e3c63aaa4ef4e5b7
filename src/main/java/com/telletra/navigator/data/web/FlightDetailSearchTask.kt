/*
 * Fetches the flight legs for one direction of a route on a background thread and delivers them to
 * a FlightDetailSearchCallback on the main thread. doInBackground formats the departure and return
 * dates as zero-padded fields, picks the list id from the outbound flag, adds listCount and builds
 * the request URI. fetch then makes a blocking HTTP GET and parses the body with
 * ResponseParser.parseFlightSearchResults. Exceptions, non-success statuses and missing bodies all
 * produce null, which onPostExecute reports as onFailure rather than as an empty list.
 */
package com.telletra.navigator.data.web

import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import com.telletra.navigator.data.model.FlightSearchLeg
import com.telletra.navigator.util.dayOfMonth
import com.telletra.navigator.util.month
import com.telletra.navigator.util.year
import com.telletra.navigator.util.withDate
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Calendar
import java.util.Date

class FlightDetailSearchTask(
    private val departureDate: Date,
    private val returnDate: Date?,
    private val fromAirportCode: String,
    private val toAirportCode: String,
    private val listCount: Int,
    private val outbound: Boolean,
    private val callback: FlightDetailSearch.FlightDetailSearchCallback
) : AsyncTask<Void, Void, List<FlightSearchLeg>?>() {

    override fun doInBackground(vararg params: Void): List<FlightSearchLeg>? {
        val calendar = Calendar.getInstance()
        calendar.withDate(departureDate)
        val departureDay = String.format("%02d", calendar.dayOfMonth)
        // Zero-based Calendar month plus one, e.g. December (11) is sent as "12".
        val departureMonth = String.format("%02d", calendar.month + 1)
        val departureYear = String.format("%02d", calendar.year)
        // Without a return date the return fields repeat the departure date, since the calendar
        // still holds it.
        if (returnDate != null) {
            calendar.time = returnDate
        }
        val returnDay = String.format("%02d", calendar.dayOfMonth)
        val returnMonth = String.format("%02d", calendar.month + 1)
        val returnYear = String.format("%02d", calendar.year)
        // true selects "outbound" and false selects "inbound" for the listId parameter.
        val outboundOrReturn = if (outbound) "outbound" else "inbound"
        val builder = Uri.Builder()
        builder.scheme("https").authority("www1.flightinfo.example").appendPath("flightDetailSearchAction.do")
            .appendQueryParameter("From", fromAirportCode)
            .appendQueryParameter("To", toAirportCode)
            .appendQueryParameter("departureDay", departureDay)
            .appendQueryParameter("departureMonth", departureMonth)
            .appendQueryParameter("departureYear", departureYear)
            .appendQueryParameter("returnDay", returnDay)
            .appendQueryParameter("returnMonth", returnMonth)
            .appendQueryParameter("returnYear", returnYear)
            .appendQueryParameter("listId", outboundOrReturn)
            .appendQueryParameter("listCount", listCount.toString())
        val requestUrl = builder.build().toString()
        return fetch(requestUrl)
    }

    override fun onPostExecute(result: List<FlightSearchLeg>?) {
        if (result != null) {
            callback.onResults(result)
        } else {
            callback.onFailure()
        }
    }

    private fun fetch(url: String): List<FlightSearchLeg>? {
        try {
            val client = OkHttpClient()
            val requestBuilder = Request.Builder()
            requestBuilder.url(url)
            // use closes the response on every path, including the return from inside the lambda,
            // which exits fetch itself because use is inline.
            client.newCall(requestBuilder.build()).execute().use { response ->
                if (response.isSuccessful) {
                    val body = response.body
                    if (body != null) {
                        return ResponseParser.parseFlightSearchResults(body.byteStream())
                    }
                }
            }
        } catch (e: Exception) {
            // Failures are logged and fall through to null, so the caller sees onFailure.
            Log.e("FlightInfo", "Error searching flightSearchesDetail", e)
        }
        return null
    }
}
