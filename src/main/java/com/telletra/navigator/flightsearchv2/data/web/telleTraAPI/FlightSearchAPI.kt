/*
 * Declares the Retrofit endpoints for flight pricing and airport suggestions. Each call returns a
 * Deferred that the coroutine call adapter completes with the raw Response. The caller awaits it
 * and checks the status itself. Pricing takes two steps: getSessionKey posts the form, then
 * flightSearchResultAsync fetches results with the returned key.
 */
package com.telletra.navigator.flightsearchv2.data.web.telleTraAPI

import com.google.gson.JsonObject
import com.telletra.navigator.flightsearchv2.data.model.AirportResponse
import com.telletra.navigator.flightsearchv2.data.model.FlightSearch
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FlightSearchAPI {
    @GET("apiservices/pricing/v1.0/{session-key}")
    fun flightSearchResultAsync(
        @Path("session-key") sessionKey:String,
        @Query("apiKey", encoded = true) apiKey: String): Deferred<Response<FlightSearch>>

    @FormUrlEncoded
    @POST("apiservices/pricing/v1.0/")
    fun getSessionKey(@FieldMap map: Map<String, String>,
                      @FieldMap mapInt: Map<String, Int>): Deferred<Response<JsonObject>>


    /**
     * Country DE, currency EUR and the include flags are fixed in the path. Only the locale, query
     * text and apiKey vary, and apiKey is sent without further URL-encoding.
     */
    @GET("apiservices/autosuggest/v1.0/DE/EUR/{locale}/?includeAirports=true&includeCities=true&includeCountries=false")
    fun searchAirportAsync(
        @Path("locale") locale: String,
        @Query("query") airportName: String,
        @Query("apiKey", encoded = true) token: String
    ): Deferred<Response<AirportResponse>>
}
