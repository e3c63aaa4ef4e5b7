/*
 * Queries the flight-status XML service for one flight and date on a background thread.
 * doInBackground builds the request URL from the SDK's configured scheme, host and credentials
 * plus the flight details. fetch then downloads and parses the reply, and onPostExecute reports
 * the outcome on the main thread. Every failure path ends in onError with the same default
 * APIError.
 */
package app.flight.xml

import android.os.AsyncTask
import android.util.Log
import app.caltarix.CaltaRixSdk
import app.util2.formatYearMonthDay
import com.telletra.caltarix.data.model.APIError
import com.telletra.caltarix.data.model.FlightStatus
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Date

internal class FlightStatusTask(
        private val flightNumber: String,
        private val airlineCode: String,
        private val departureDate: Date,
        private val flightStatusCallback: FlightStatusRepository.Callback
) : AsyncTask<Void, Void, List<FlightStatus>?>() {

    /**
     * This one default-constructed APIError is reported for every failure, whether a bad status, a
     * missing body or an exception.
     */
    private var defaultStatus = APIError()

    private var departureAirport: String? = null
    private var arrivalAirport: String? = null

    override fun doInBackground(vararg params: Void?): List<FlightStatus>? {
        val httpUrlBuilder = HttpUrl.Builder().apply {
            scheme(CaltaRixSdk.getFlightStatusScheme())
            host(CaltaRixSdk.getFlightStatusHost())
            addPathSegments("FVAccess3/tools/frxml")
            // addEncodedQueryParameter treats its values as already percent-encoded, so any
            // existing %XX sequences pass through unchanged.
            addEncodedQueryParameter("accCustId", CaltaRixSdk.getFlightStatusClientId())
            addEncodedQueryParameter("frxId", CaltaRixSdk.getFlightStatusClientSecret())
            addEncodedQueryParameter("depdat", departureDate?.formatYearMonthDay())
            if (flightNumber != null) {
                addEncodedQueryParameter("fn", flightNumber)
            }
            if (airlineCode != null) {
                addEncodedQueryParameter("al", airlineCode)
            }
            if (departureAirport != null) {
                addEncodedQueryParameter("depap", departureAirport)
            }
            if (arrivalAirport != null) {
                addEncodedQueryParameter("arrap", arrivalAirport)
            }
        }
        return fetch(httpUrlBuilder.build().toString())
    }


    override fun onPostExecute(result: List<FlightStatus>?) {
        if (result != null) {
            flightStatusCallback.onSuccess(result)
        } else {
            flightStatusCallback.onError(defaultStatus)
        }
    }

    private fun fetch(url: String): List<FlightStatus>? {
        // Only the part before '?' is logged, which keeps the client id and secret out of the log.
        Log.d("FlightStatusTask", "URL: ${url.substringBefore('?')}")

        try {
            val client = OkHttpClient()
            val request = Request.Builder().url(url).build()
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    response.body?.also {
                        val stream = it.byteStream()
                        // The parsed list is returned from inside use, which closes the response
                        // after parsing. An empty list still counts as success.
                        return FlightDataParser.parseFlightStatuses(stream)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("CaltaRixSDK", "Error loading flight status", e)
        }

        return null
    }
}
