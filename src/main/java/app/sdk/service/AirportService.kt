/*
 * Fetches one airport's information on a background task with two HTTPS calls sharing one
 * OkHttpClient: a token request, then an authorized GET. AirportRequests.fetchAirport starts an
 * AirportTask. Its doInBackground makes both calls, and read parses each reply and keeps any
 * server error body. onPostExecute then gives either the result or that error to the
 * AirportCallback. The error field is the only state passed from the background step to the
 * callback.
 */
package app.sdk.service

import android.os.AsyncTask
import android.util.Log
import app.resources.SdkConfig
import app.sdk.model.APIError
import app.sdk.model.Authorization
import app.sdk.model.GoldTrackAirportInfo
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * GoldTrack airport service on the configured host: a client-credentials token, then the airport's
 * fast lanes for the calling airline.
 */
class AirportService {

    interface AirportCallback {
        fun onSuccess(airportInfo: GoldTrackAirportInfo)
        fun onError(apiError: APIError)
    }

    object AirportRequests {
        fun fetchAirport(airportCode: String, callingAirline: String, callback: AirportCallback) {
            AirportTask(airportCode, callingAirline, callback).execute()
        }
    }

    private class AirportTask(
        private val airportCode: String,
        private val callingAirline: String,
        private val callback: AirportCallback
    ) : AsyncTask<Void, Void, GoldTrackAirportInfo?>() {

        /**
         * Starts as a default APIError, so onError still gets an object when a call throws or a
         * body is empty. read replaces it only with a parsed non-2xx body.
         */
        private var error = APIError()

        override fun doInBackground(vararg params: Void?): GoldTrackAirportInfo? {
            val client = OkHttpClient()
            try {
                val authUrl = HttpUrl.Builder().scheme("https").host(SdkConfig.getHost())
                    .addPathSegments("api/authorization/v1/clientcredentials")
                    .addQueryParameter("grant_type", "client_credentials").build()
                val form = FormBody.Builder().add("client_id", SdkConfig.getClientId())
                    .add("client_secret", SdkConfig.getClientSecret()).build()
                val auth = client.newCall(Request.Builder().url(authUrl).post(form).build()).execute().use {
                    read(it, Authorization::class.java)
                }
                // A missing token, or a 2xx body with success false, ends the task here without
                // the airport call. The callback then receives whatever error was recorded, which
                // is still the default in the second case.
                if (auth == null || !auth.success) return null

                val airportUrl = HttpUrl.Builder().scheme("https").host(SdkConfig.getHost())
                    .addPathSegments("api/goldtrack/v1/airports").addPathSegment(airportCode)
                    .addQueryParameter("callingAirline", callingAirline).build()
                val request = Request.Builder().url(airportUrl)
                    .header("Authorization", "Bearer ${auth.accessToken}").get().build()
                // use closes the response even when parsing throws. A non-2xx airport reply yields
                // null here and leaves its parsed body in error.
                return client.newCall(request).execute().use { read(it, GoldTrackAirportInfo::class.java) }
            } catch (e: Exception) {
                // Network and JSON failures are logged and fall through to null, so the callback
                // sees the error recorded before the failure, if any.
                Log.e("GoldTrackSDK", "Failed to load airport", e)
            }
            return null
        }

        /** A 2xx body is parsed as [type]; any other body replaces the default error. */
        private fun <T> read(response: Response, type: Class<T>): T? {
            // A response without a body yields null and leaves error unchanged.
            val body = response.body?.string() ?: return null
            if (response.isSuccessful) return Gson().fromJson(body, type)
            Gson().fromJson(body, APIError::class.java)?.let { error = it }
            return null
        }

        override fun onPostExecute(result: GoldTrackAirportInfo?) {
            if (result != null) callback.onSuccess(result) else callback.onError(error)
        }
    }
}
