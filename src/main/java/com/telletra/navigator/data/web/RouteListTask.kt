/*
 * Looks up flights between two places for a departure date and a return date by querying a
 * route-status web service, then reports the list to a RouteSearcher.RouteDetailsCallback.
 * doInBackground formats both dates and builds the URL on a background thread. fetchRoutes
 * downloads and parses the body. onPostExecute then runs on the main thread and calls onFailure
 * for a null result or onSuccess otherwise.
 */
package com.telletra.navigator.data.web

import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import com.telletra.navigator.data.model.FlightRouteDetail
import okhttp3.OkHttpClient
import okhttp3.Request

class RouteListTask(
    private val from: String,
    private val to: String,
    private val departureYear: Int,
    private val departureMonth: Int,
    private val departureDay: Int,
    private val returnYear: Int,
    private val returnMonth: Int,
    private val returnDay: Int,
    private val returnTrip: Boolean,
    private val callback: RouteSearcher.RouteDetailsCallback,
) : AsyncTask<Void?, Void?, List<FlightRouteDetail>?>() {
    override fun doInBackground(vararg params: Void?): List<FlightRouteDetail>? {
        // Days and months are zero-padded to two digits, so day 4 becomes "04", while years stay
        // unpadded. The return date is sent even when returnTrip is false.
        val departureDayText = String.format("%02d", departureDay)
        val departureMonthText = String.format("%02d", departureMonth)
        val departureYearText = String.format("%d", departureYear)
        val returnDayText = String.format("%02d", returnDay)
        val returnMonthText = String.format("%02d", returnMonth)
        val returnYearText = String.format("%d", returnYear)
        val uri = Uri.Builder()
            .scheme("https")
            .authority("www1.flightinfo.example")
            .appendPath("ServicesFlightStatusByRoute.do")
            .appendQueryParameter("From", from)
            .appendQueryParameter("To", to)
            .appendQueryParameter("departureDay", departureDayText)
            .appendQueryParameter("departureMonth", departureMonthText)
            .appendQueryParameter("departureYear", departureYearText)
            .appendQueryParameter("returnDay", returnDayText)
            .appendQueryParameter("returnMonth", returnMonthText)
            .appendQueryParameter("returnYear", returnYearText)
            .appendQueryParameter("ReturnTrip", returnTrip.toString())
            .build()
        return fetchRoutes(uri.toString())
    }

    private fun fetchRoutes(uriString: String): List<FlightRouteDetail>? {
        try {
            val client = OkHttpClient()
            val req = Request.Builder()
            req.url(uriString)
            val request = req.build()
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    val responseBody = response.body?.byteStream()
                    if (responseBody != null) {
                        // The parser's list is returned as is, so an empty list counts as success
                        // here, unlike an empty-legs flight in FlightDetailsTask.
                        return ResponseParser.parseRouteDetails(responseBody)
                    }
                }
            }
        } catch (e: Exception) {
            // Failures of any kind are logged and become null, which onPostExecute reports through
            // onFailure.
            Log.e("FlightApp", "Failed to load routes", e)
        }
        return null
    }

    override fun onPostExecute(routeDetails: List<FlightRouteDetail>?) {
        if (routeDetails == null) {
            callback.onFailure()
        } else {
            callback.onSuccess(routeDetails)
        }
    }
}
