/*
 * Declares the GET endpoint for airline data; both arguments become query parameters, and the call
 * is returned as a Deferred.
 */
package com.telletra.navigator.ffp.web

import com.telletra.navigator.model2.FrequentFlyerResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface FFPWebApi {

    @GET("ServicesFetchAirlinesAction.do")
    fun getFFPData(
        @Query("responseType") responseType: String,
        @Query("extended") status: String
    ): Deferred<Response<FrequentFlyerResponse>>

}
