/*
 * Adds the member user's bearer token and the device id to each request, and on a 401 refreshes
 * the user token and replays the request once. The refresh runs inside a synchronized block on
 * MemberHttp.client, so parallel failures queue up. Only the first thread, whose sent token still
 * equals State.userJWT, posts State.userRefreshToken to the member renew endpoint. The others skip
 * the post and pick up the token it stored. The refresh call goes through a separate OkHttpClient
 * that has no interceptors.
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

class AuthInterceptorUserToken : Interceptor {
    private val JSON_TYPE: MediaType = "application/json".toMediaType()
    private val gson = GsonBuilder().disableHtmlEscaping().create()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        // Request customization: add request headers
        val requestBuilder: Request.Builder = originalRequest.newBuilder()
        requestBuilder.headers(originalRequest.headers)
        val token = State.userJWT
        // A missing user token sends the request unauthenticated; the 401 that follows then
        // triggers the refresh path.
        if (token != null) requestBuilder.addHeader("Authorization", "Bearer $token")
        State.device?.deviceId?.let { requestBuilder.addHeader("DeviceId", it.toString()) }
        var response = chain.proceed(requestBuilder.build())
        if (response.code == 401) {
            // Renew the token once for all concurrent requests, then retry
            synchronized(MemberHttp.client) {
                response.close()
                var newRequest: Request? = null
                HttpRequests.newRequestBuilder("/v1/api/NEC/member/renew/token")?.let {
                    it.post(gson.toJson(
                        RenewTokenRequest(
                            State.userRefreshToken ?: ""
                        )
                    ).toRequestBody(JSON_TYPE))
                    newRequest = it.build()
                }
                newRequest?.let {
                    // Renew only if no other request has already replaced the token.
                    if (State.userJWT == token) {
                        // Using a client without this interceptor keeps a failing refresh from
                        // recursing back into the locked block.
                        val renewResponse = OkHttpClient.Builder().build().newCall(it).execute()
                        // Statuses under 299 (200, 204) overwrite State.userAuth; any other status
                        // keeps the previous auth, so the replay carries the unchanged token.
                        if (renewResponse.code < 299) {
                            State.userAuth = gson.fromJson(
                                renewResponse.body?.string(),
                                AuthenticationResponse::class.java
                            )
                        }
                        renewResponse.body?.close()
                    }

                    val newToken = State.userJWT
                    if (newToken != null) {
                        // The stale header has to be stripped, because addHeader alone would leave
                        // both tokens on the replayed request.
                        requestBuilder.removeHeader("Authorization")
                        requestBuilder.addHeader("Authorization", "Bearer $newToken")
                    }
                    // The replay happens once; a second 401 is returned to the caller as is.
                    response = chain.proceed(requestBuilder.build())
                }
            }
        }
        return response
    }
}
