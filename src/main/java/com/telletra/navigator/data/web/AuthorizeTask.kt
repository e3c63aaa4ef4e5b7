/*
 * Makes sure a valid access token is stored, working on a background thread. A valid token already
 * in AuthTokenStore ends the work at once. Otherwise a client-credentials grant is posted as a
 * form, and Gson parses the JSON reply into AuthCredentials, which is saved when valid. The
 * outcome reaches AuthorizationCallback on the main thread as onSuccess(true) or onFailure.
 */
package com.telletra.navigator.data.web

import android.os.AsyncTask
import android.util.Log

import com.google.gson.Gson
import com.telletra.navigator.data.model.AuthCredentials
import com.telletra.navigator.storage.AuthTokenStore
import com.telletra.navigator.util.inflateBase64
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class AuthorizeTask(private val callback: ClientAuthorizer.AuthorizationCallback) :
    AsyncTask<Void?, Void?, Boolean>() {

    /**
     * Returns true only when a stored token is still valid or a new valid one was saved. A failed
     * status, a missing body, a null or invalid parse, or any exception gives false.
     */
    override fun doInBackground(vararg params: Void?): Boolean {
        val authTokensStore = AuthTokenStore()
        // A non-null valid token skips the network request entirely.
        if (authTokensStore.getValidAccessToken() != null) {
            return true
        } else {
            val urlBuilder = HttpUrl.Builder()
            val url = urlBuilder.scheme("https")
                .host("api.travelhub.example")
                .addPathSegments("api/authorization/v1/clientcredentials")
                .addQueryParameter("grant_type", "client_credentials")
                .build().toString()

            val httpClient = OkHttpClient()
            //Decode
            val clientIDEncode = "eJwz9TQsy/BxzM02SvJ08Yp0TTXODXD0dzPMLUsNyMxOcwMApqoKcAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA==".inflateBase64()
            val clientSecretEncode = "eJwzNzdM9Ko0CXTJLc93SUvyBgApQQU3AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA==".inflateBase64()
            // The client id and secret travel in the form body, while the grant type is a query
            // parameter on the URL.
            val requestBody = FormBody.Builder()
                .add("client_id", clientIDEncode)
                .add("client_secret", clientSecretEncode)
                .build()
            val request = Request.Builder().url(url).post(requestBody).build()
            try {
                val response = httpClient.newCall(request).execute()
                if (response.isSuccessful) {
                    val responseBody = response.body
                    responseBody?.let {
                        val authorizationString = it.string()
                        val authVo =
                            Gson().fromJson(authorizationString, AuthCredentials::class.java)
                        // Gson returns null for an empty body, so an empty reply and an invalid
                        // credential set both count as failure.
                        if (authVo == null || !authVo.isValid) {
                            return false
                        } else {
                            // Saved before returning, so later getValidAccessToken calls find the
                            // new token.
                            authTokensStore.saveAuth(authVo)
                            return  true
                        }
                    }

                } else {
                    response.close()
                }
            } catch (e: Exception) {
                Log.e("TravelHub", "Failed to Authorize", e)
                return false
            }
        }
        return false
    }

    override fun onPostExecute(result: Boolean?) {
        // Every path through doInBackground returns a non-null Boolean, so the assertion holds
        // whenever this runs.
        deliverResult(result!!)
    }

    private fun deliverResult(authorized: Boolean) {
        if (authorized) {
            callback.onSuccess(authorized)
        } else {
            callback.onFailure()
        }
    }
}
