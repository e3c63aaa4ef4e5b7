/*
 * Requests a bag's journey from the baggage API off the main thread and delivers it through the
 * callback. The four inputs become query parameters, and the stored access token is sent as a
 * bearer header, so authorization must have run first. A successful response is parsed into
 * BaggageInfo. A failing response has its body parsed into the error field, which the callback
 * receives whenever the result is null.
 */
package airline.task

import android.os.AsyncTask
import android.util.Log
import app.res.SdkConfig
import app.util.AuthStore
import com.google.gson.Gson
import com.telletra.baggagelocator.data.model.APIError
import com.telletra.baggagelocator.data.model.BaggageInfo
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class BagJourneyTask(
    private val bagTagNumber: String,
    private val departureDate: String,
    private val flightNumber: String,
    private val callingAirline: String,
    private val callback: BagJourneyLoader.BagJourneyCallback
) : AsyncTask<Void, Void, BaggageInfo?>() {

    /**
     * This empty default error is reported when no error body is parsed, for example after an
     * exception.
     */
    private var error: APIError = APIError()

    override fun doInBackground(vararg params: Void?): BaggageInfo? {
        val flightsUrl = with(HttpUrl.Builder()) {
            this.scheme("https")
            this.host(SdkConfig.getHost())
            this.addPathSegments("api/baggage/v4/bagJourney")
            this.addQueryParameter("bagTagNumber", bagTagNumber)
            this.addQueryParameter("departureDate", departureDate)
            this.addQueryParameter("flightNumber", flightNumber)
            this.addQueryParameter("callingAirline", callingAirline)
            this.build().toString()
        }
        Log.d("BaggageLocatorTask", "URL: $flightsUrl")
        val httpClient = OkHttpClient()
        val request = with(Request.Builder()) {
            this.url(flightsUrl)
            // The token saved by AuthorizationTask is read from AuthStore at request time rather
            // than passed in.
            this.header("Authorization", "Bearer ${AuthStore().getAccessToken()}")
            this.get()
            this.build()
        }

        try {
            val response = httpClient.newCall(request).execute()
            Log.d("BaggageLocatorTask", "response.code(): ${response.code}")
            if (response.isSuccessful) {
                val body = response.body
                if (body != null) {
                    val jsonBody = body.string()
                    Log.d("BaggageLocatorTask", "jsonBody: $jsonBody")
                    // A success body that parses to null also ends in onError with the current
                    // error.
                    return Gson().fromJson(jsonBody, BaggageInfo::class.java)
                }
            } else {
                val body = response.body
                if (body != null) {
                    val jsonBody = body.string()
                    Log.d("BaggageLocatorTask", "jsonBody: $jsonBody")
                    error = Gson().fromJson(jsonBody, APIError::class.java)
                }
            }
        } catch (e: Exception) {
            Log.e("BaggageLocatorSDK", "Failed to Authorize", e)
        }
        return null
    }

    /**
     * Runs on the main thread and chooses onSuccess or onError only by whether the result is null.
     */
    override fun onPostExecute(result: BaggageInfo?) {
        if (result != null) {
            callback.onSuccess(result)
        } else {
            callback.onError(error)
        }
    }

}
