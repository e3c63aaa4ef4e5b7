/*
 * Gives callers one shared entry point to the flight search endpoints. It is built once in the
 * companion object and reached through getInstance. Each method forwards its arguments unchanged
 * to a FlightSearchAPI made by RetrofitClient. It hands back the unawaited Deferred, so the caller
 * must await it and inspect the Response.
 */
package com.telletra.navigator.flightsearchv2.data.web.telleTraAPI

import com.google.gson.JsonObject
import com.telletra.navigator.flightsearchv2.data.model.AirportResponse
import com.telletra.navigator.flightsearchv2.data.model.FlightSearch
import kotlinx.coroutines.Deferred
import retrofit2.Response

class FlightSearchRepository private constructor(){

    companion object {
        /**
         * Created eagerly when the companion loads, and the private constructor stops any other
         * instance being made.
         */
        private val instance = FlightSearchRepository()

        fun getInstance(): FlightSearchRepository {
            return instance
        }
    }

    fun searchAirports(
        locale: String,
        airportName: String,
        token: String
    ): Deferred<Response<AirportResponse>> {
       // A new API proxy is requested per call, but it comes from the single lazily built Retrofit
       // in RetrofitClient.
       return RetrofitClient
           .createFlightSearchApi()
           .searchAirportAsync(
            locale,
            airportName,
           token)
    }


    fun fetchFlightSearchResult(session:String,key:String): Deferred<Response<FlightSearch>> {
        return RetrofitClient
            .createFlightSearchApi()
            .flightSearchResultAsync(
            session,
           key)
    }

    /**
     * map carries text form fields and mapInt numeric ones, and the two are merged into one POST
     * body.
     */
    fun requestSessionKey(
        map: Map<String, String>,
        mapInt: Map<String, Int>): Deferred<Response<JsonObject>> {
        return RetrofitClient
            .createFlightSearchApi()
            .getSessionKey(map,mapInt)
    }
}
