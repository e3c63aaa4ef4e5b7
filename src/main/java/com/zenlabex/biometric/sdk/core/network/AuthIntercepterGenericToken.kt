/*
 * Adds the generic bearer token and the device id to each outgoing request, and on a 401 renews
 * the token and retries once. Renewal runs while holding a lock on GenericHttp.client, so
 * concurrent 401s are handled one at a time. Each thread compares the token it sent with the token
 * now in State and posts the refresh token only if they still match, so later threads reuse
 * whatever token the first thread stored. The renew call goes through a separate OkHttpClient, and
 * the original request is replayed with the updated Authorization header.
 */
package com.zenlabex.biometric.sdk.core.network

import com.google.gson.GsonBuilder
import com.zenlabex.biometric.sdk.core.State
import com.zenlabex.biometric.sdk.data.AuthenticationResponse
import com.zenlabex.biometric.sdk.data.RenewTokenRequest
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

class AuthIntercepterGenericToken : Interceptor {
    private val JSON_TYPE: MediaType = "application/json".toMediaType()
    private val gson = GsonBuilder().disableHtmlEscaping().create()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Request customization: add request headers
        val requestBuilder: Request.Builder = originalRequest.newBuilder()
        requestBuilder.headers(originalRequest.headers)
        val token = State.genericJWT
        // When no token is stored, the request goes out without Authorization, and the resulting
        // 401 leads straight into renewal.
        if (token != null) requestBuilder.addHeader("Authorization", "Bearer $token")
        State.device?.deviceId?.let { requestBuilder.addHeader("DeviceId", it.toString()) }
        var response: Response = chain.proceed(requestBuilder.build())
        if (response.code == 401) {
            // Renew the token once for all concurrent requests, then retry
            synchronized(GenericHttp.client) {
                response.close()
                var newRequest: Request? = null
                HttpRequests.newRequestBuilder("/v1/api/NEC/unmanaged/devices/renew/token")?.let {
                    it.post(gson.toJson(
                        RenewTokenRequest(
                            State.genericRefreshToken ?: ""
                        )
                    ).toRequestBody(JSON_TYPE))
                    newRequest = it.build()
                }
                newRequest?.let {
                    // Renew only if no other request has already replaced the token.
                    if (State.genericJWT == token) {
                        // The new bare client lacks this interceptor, so a 401 from the renew
                        // endpoint comes back here instead of starting another renewal inside the
                        // lock.
                        val renewResponse = OkHttpClient.Builder().build().newCall(it).execute()
                        // Any status below 299 counts as success, for example 200 or 201. A 400 or
                        // 401 leaves the stored auth unchanged, and the retry then reuses the old
                        // token.
                        if (renewResponse.code < 299) {
                            State.genericAuth = gson.fromJson(
                                renewResponse.body?.string(),
                                AuthenticationResponse::class.java
                            )
                        }
                        renewResponse.body?.close()
                    }

                    val newToken = State.genericJWT
                    if (newToken != null) {
                        // addHeader appends rather than replaces, so the old value must be removed
                        // first or the retry would carry two Authorization headers.
                        requestBuilder.removeHeader("Authorization")
                        requestBuilder.addHeader("Authorization", "Bearer $newToken")
                    }
                    // Only one retry is made: if it also gets a 401, that response goes back to
                    // the caller without a further renewal.
                    response = chain.proceed(requestBuilder.build())
                }
            }
        }
        return response
    }
}
