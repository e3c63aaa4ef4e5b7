/*
 * Retrofit endpoints for destination data, each returning a Deferred that yields the raw Response,
 * so callers check isSuccessful and a possibly null body themselves.
 */
package com.telletra.navigator.data.web

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface DestinationAPI {

    /**
     * micrositeId fills the path, and the token travels in the auth-token header.
     */
    @GET("destination/{micrositeId}")
    fun getDestinationImages(
        @Header("auth-token") authToken: String, @Path("micrositeId") micrositeId: String,
        @Query("countryCode") countryCode: String, @Query("iata") iata: String,
        @Query("language") language: String
    ): Deferred<Response<DestinationInfoResponse?>>

    @POST("authentication/authenticate")
    fun getToken(@Body tokenRequest: TokenRequest): Deferred<Response<TokenResponse?>>
}
