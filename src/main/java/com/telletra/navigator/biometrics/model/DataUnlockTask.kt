/*
 * Runs one authenticated GET on a background thread, exchanging an unlock key and calling airline
 * for a traveller's frequent-flyer details. doInBackground builds the URL, sends it with a bearer
 * token and parses the JSON "payload" object. onPostExecute then hands the UserData, or null, to
 * the callback on the main thread. As an AsyncTask, each instance can be executed only once.
 */
package com.telletra.navigator.biometrics.model

import android.os.AsyncTask
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telletra.navigator.storage.AuthTokenStore
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class DataUnlockTask(
    private val unlockKey: String,
    private val callingAirline: String,
    private val callback: (UserData?) -> Unit
) : AsyncTask<Void, Void, UserData?>() {
    companion object {
        private const val UNLOCK_SCHEME = "https"
        private const val UNLOCK_AUTHORITY = "api-prod.example"
        private const val UNLOCK_PATH = "api/exchangeStorage/v1/dataUnlock"
        private const val PARAMETER_IDENTIFIER = "identifier"
        private const val PARAMETER_KEY = "key"
        private const val PARAMETER_CALLING_AIRLINE = "callingAirline"
    }

    private val httpClient = OkHttpClient()

    override fun doInBackground(vararg params: Void?): UserData? {
        var userData: UserData? = null
        // The token is fetched before the URL is built and placed into the Authorization header as
        // returned.
        val token = AuthTokenStore().getValidAccessToken()

        val uriBuilder = HttpUrl.Builder()
        uriBuilder.scheme(UNLOCK_SCHEME)
        uriBuilder.host(UNLOCK_AUTHORITY)
        uriBuilder.addPathSegments(UNLOCK_PATH)
        // addQueryParameter percent-encodes each value, so keys or airline codes with reserved
        // characters are kept intact.
        uriBuilder.addQueryParameter(PARAMETER_IDENTIFIER, "BM")
        uriBuilder.addQueryParameter(PARAMETER_KEY, unlockKey)
        uriBuilder.addQueryParameter(PARAMETER_CALLING_AIRLINE, callingAirline)

        val uri = uriBuilder.build().toString()
        val headerBuilder = Request.Builder()
        headerBuilder.url(uri)
        headerBuilder.addHeader("Authorization", "Bearer $token")
        val request = headerBuilder.build()
        // A network error, a missing "payload" object or a missing field is caught and logged
        // here. In each of these cases userData stays null, the same as for a non-2xx status or an
        // empty body.
        try {
            val response = httpClient.newCall(request).execute()
            if (response.isSuccessful) {
                val body = response.body
                val json = body?.string()
                if (json != null) {
                    val payload = JSONObject(json).getJSONObject("payload")
                    userData = parseUserData(payload)
                }
            } else {
                // Only unsuccessful responses are closed explicitly, because on success
                // body.string() reads and closes the body.
                response.close()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            FirebaseCrashlytics.getInstance().log("Biometrics unlock api-$exception")
        }

        return userData
    }

    override fun onPostExecute(data: UserData?) {
        super.onPostExecute(data)
        callback.invoke(data)
    }

    /**
     * getString throws JSONException when any of the four keys is absent. doInBackground catches
     * it, so a partial payload yields null instead of an incomplete UserData.
     */
    private fun parseUserData(payload: JSONObject): UserData {
        val airlineCode = payload.getString("ffpAirlineCode")
        val memberId = payload.getString("ffpNumber")
        val firstName = payload.getString("paxFirstName")
        val lastName = payload.getString("paxLastName")
        return UserData(airlineCode, memberId, firstName, lastName)
    }
}
