/*
 * Makes sure an access token is stored before other calls, working off the main thread. If a token
 * is already stored, the task succeeds at once. Otherwise it posts the client id and secret to the
 * client-credentials endpoint, saves a successful Authorization and reports success. Any other
 * outcome reports the error field. That field starts as a 401 Unauthorized default and is replaced
 * by the parsed error body when the server returns a non-success status.
 */
package airline.task

import android.os.AsyncTask
import android.util.Log
import app.res.SdkConfig
import app.util.AuthStore
import com.google.gson.Gson
import com.telletra.baggagelocator.data.model.APIError
import com.telletra.baggagelocator.data.model.Authorization
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class AuthorizationTask(private val callback: AuthorizationLoader.AuthorizationCallback) :
    AsyncTask<Void, Void, Boolean>() {

    /**
     * This default is reported when no error body is parsed, for example after a network exception
     * or a success response whose success flag is false.
     */
    private var error: APIError = APIError(401, 401, "Unauthorized")

    override fun doInBackground(vararg params: Void?): Boolean {
        // Any stored token counts as authorized, and the server is not contacted.
        if (AuthStore().getAccessToken() != null) {
            Log.d("AuthorizationTask", "Access token already stored")
            return true
        }

        val authUrl = with(HttpUrl.Builder()) {
            this.scheme("https")
            this.host(SdkConfig.getHost())
            this.addPathSegments("api/authorization/v1/clientcredentials")
            this.addQueryParameter("grant_type", "client_credentials")
            this.build().toString()
        }

        val httpClient = OkHttpClient()

        val formBody = with(FormBody.Builder()) {
            this.add("client_id", SdkConfig.getClientId())
            this.add("client_secret", SdkConfig.getClientSecret())
            this.build()
        }

        val request = with(Request.Builder()) {
            this.url(authUrl)
            this.post(formBody)
            this.build()
        }

        try {
            val response = httpClient.newCall(request).execute()
            if (response.isSuccessful) {
                val body = response.body
                if (body != null) {
                    val jsonBody = body.string()
                    val auth = Gson().fromJson(jsonBody, Authorization::class.java)
                    // A null parse or a false success flag falls through to return false with the
                    // default error.
                    if (auth != null && auth.success) {
                        AuthStore().saveAuth(auth)
                        return true
                    }
                }
            } else {
                val body = response.body
                if (body != null) {
                    val jsonBody = body.string()
                    Log.d("AuthorizationTask", "jsonBody: $jsonBody")
                    // Replaces the default 401 error with the server's own error body.
                    error = Gson().fromJson(jsonBody, APIError::class.java)
                }
            }
        } catch (e: Exception) {
            Log.e("BaggageLocatorSDK", "Failed to Authorize", e)
        }

        return false
    }

    override fun onPostExecute(result: Boolean) {
        if (result) {
            callback.onSuccess(result)
        } else {
            callback.onError(error)
        }
    }
}
