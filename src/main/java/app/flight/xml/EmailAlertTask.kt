/*
 * Sends one email-alert request to the configured server on a background thread and turns the
 * reply into a callback. The request details go into the URL path, while the credentials and
 * contact fields travel in a JSON POST body. The JSON reply is parsed with Gson, and onPostExecute
 * then chooses between onSuccess and onError on the main thread. Any failure to reach the server
 * or read a body yields null, which becomes the default API error text from resources.
 */
package app.flight.xml

import android.os.AsyncTask
import android.util.Log
import app.caltarix.ResIds
import app.caltarix.CaltaRixSdk
import app.util2.formatDay
import app.util2.formatMonth
import app.util2.formatYear
import com.google.gson.Gson
import com.telletra.caltarix.data.model.EmailAlertRequest
import com.telletra.caltarix.data.model.EmailAlertResponse
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal class EmailAlertTask(
        private val emailAlertRequest: EmailAlertRequest,
        private val callback: EmailAlertRepository.Callback
) : AsyncTask<Void, Void, EmailAlertResponse?>() {

    private val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()

    override fun doInBackground(vararg params: Void?): EmailAlertResponse? {
        // The path order is fixed: action, mode, airport, airline, flight number, year, month, day
        // and time. addPathSegment percent-encodes each value, so a slash inside a code stays
        // within its own segment.
        val builder = HttpUrl.Builder().apply {
            scheme(CaltaRixSdk.getEmailAlertScheme())
            host(CaltaRixSdk.getEmailAlertHost())
            addPathSegment(emailAlertRequest.action.name.toLowerCase())
            addPathSegment(emailAlertRequest.flyingMode.name.toLowerCase())
            addPathSegment(emailAlertRequest.airportCode)
            addPathSegment(emailAlertRequest.airlineCode)
            addPathSegment(emailAlertRequest.flightNumber)
            addPathSegment(emailAlertRequest.date.formatYear())
            addPathSegment(emailAlertRequest.date.formatMonth())
            addPathSegment(emailAlertRequest.date.formatDay())
            addPathSegment(emailAlertRequest.time)
        }

        val url = builder.build().toString()
        Log.d("EmailAlertTask", "URL: $url")

        val client = OkHttpClient()

        // The body takes the shape {"RequestParameters": {...}}, and acceptsterms is always sent
        // as "T".
        val jsonObject = JSONObject().apply {
            put("appid", CaltaRixSdk.getEmailAlertClientId())
            put("appkey", CaltaRixSdk.getEmailAlertClientSecret())
            put("email", emailAlertRequest.email)
            put("emaildisplayname", emailAlertRequest.emailDisplayName)
            put("languagecode", emailAlertRequest.language.code)
            put("contenttype", emailAlertRequest.contentType.name)
            put("acceptsterms", "T")
        }
        val rootObject = JSONObject().apply {
            put("RequestParameters", jsonObject)
        }

        val body = rootObject.toString().toRequestBody(mediaType)
        val okHttpRequest = Request.Builder()
                .url(url)
                .post(body)
                .build()
        try {
            // The status code is only logged. Any response body, even one from an error status, is
            // parsed as EmailAlertResponse.
            val okHttpResponse = client.newCall(okHttpRequest).execute()
            Log.d("EmailAlertTask", "response.code(): ${okHttpResponse.code}")

            okHttpResponse.body?.let { it ->
                val jsonBody = it.string()
                Log.d("EmailAlertTask", "jsonBody: $jsonBody")

                // Gson returns null for an empty body, and onPostExecute then handles it the same
                // way as a failed call.
                return Gson().fromJson(jsonBody, EmailAlertResponse::class.java)
            }
        } catch (e: Exception) {
            Log.e("CaltaRixSDK", "Failed to register email", e)
        }

        return null
    }

    override fun onPostExecute(result: EmailAlertResponse?) {
        if (result != null) {
            if (result.success) {
                callback.onSuccess(result)
            } else {
                // A reply with success set to false and no error text gives the callback an empty
                // message.
                callback.onError(result.error.orEmpty())
            }
        } else {
            callback.onError(CaltaRixSdk.getContext().getString(ResIds.API_ERROR_DEFAULT))
        }
    }
}
