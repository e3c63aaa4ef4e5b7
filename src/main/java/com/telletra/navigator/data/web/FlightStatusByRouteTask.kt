/*
 * Requests route status details for a set of flights on a background thread and returns the parsed
 * flights to a RouteFlightsCallback on the main thread. The date parts arrive as separate
 * integers, so doInBackground only pads day and month to two digits. It also combines each
 * flight's airline code and number into one flightNo value, adds the departure time from
 * format24HourTime and builds the request URI. fetchRouteDetails makes a blocking HTTP GET and
 * parses the body with ResponseParser.parseRouteFlights. Any failure yields null, which
 * onPostExecute reports as onFailure.
 */
package com.telletra.navigator.data.web

import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.web.RouteSearcher.RouteFlightsCallback
import com.telletra.navigator.util.format24HourTime
import com.telletra.navigator.util.join
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Date

class FlightStatusByRouteTask(
    private val from: String,
    private val to: String,
    private val departureYear: Int,
    private val departureMonth: Int,
    private val departureDay: Int,
    private val returnYear: Int,
    private val returnMonth: Int,
    private val returnDay: Int,
    private val returnTrip: Boolean,
    private val flights: List<Flight>,
    private val departureTime: Date,
    private val callback: RouteFlightsCallback
) : AsyncTask<Void, Void, List<Flight>?>() {

    override fun doInBackground(vararg params: Void): List<Flight>? {
        val departureDay = String.format("%02d", departureDay)
        // The month is padded as passed in, with no +1 added, e.g. 3 becomes "03".
        val departureMonth = String.format("%02d", departureMonth)
        // Years are written without padding, e.g. 2024 as "2024".
        val departureYear = String.format("%d", departureYear)
        val returnDay = String.format("%02d", returnDay)
        val returnMonth = String.format("%02d", returnMonth)
        val returnYear = String.format("%d", returnYear)
        // With an empty flight list flightNo stays empty; otherwise each airline code plus flight
        // number is folded in through join, with "/" as the separator.
        var flightNo = ""
        for (flight in flights) {
            flightNo = flightNo.join("/", flight.airline.code + flight.flightNumber)
        }
        val builder = Uri.Builder()
        builder.scheme("https").authority("www1.flightinfo.example").appendPath("ServicesFlightStatusByRouteDetails.do")
            .appendQueryParameter("From", from)
            .appendQueryParameter("To", to)
            .appendQueryParameter("departureDay", departureDay)
            .appendQueryParameter("departureMonth", departureMonth)
            .appendQueryParameter("departureYear", departureYear)
            .appendQueryParameter("returnDay", returnDay)
            .appendQueryParameter("returnMonth", returnMonth)
            .appendQueryParameter("returnYear", returnYear)
            .appendQueryParameter("ReturnTrip", returnTrip.toString())
            .appendQueryParameter("flightNo", flightNo)
            .appendQueryParameter("departureTime", departureTime.format24HourTime())
        val requestUrl = builder.build().toString()
        return fetchRouteDetails(requestUrl)
    }

    override fun onPostExecute(result: List<Flight>?) {
        if (result == null) {
            callback.onFailure()
        } else {
            callback.onSuccess(result)
        }
    }

    private fun fetchRouteDetails(url: String): List<Flight>? {
        try {
            val client = OkHttpClient()
            val requestBuilder = Request.Builder()
            requestBuilder.url(url)
            val response = client.newCall(requestBuilder.build()).execute()
            response.use {
                if (response.isSuccessful) {
                    val responseBody = response.body
                    // A missing body gives a null stream, which skips parsing and ends in null.
                    val stream = responseBody?.byteStream()
                    if (stream != null) {
                        return ResponseParser.parseRouteFlights(stream)
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged and the method falls through to null.
            Log.e("FlightInfo", "Failed to load route details", e)
        }
        return null
    }
}
