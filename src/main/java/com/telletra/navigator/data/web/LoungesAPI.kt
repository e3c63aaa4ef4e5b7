/*
 * Retrofit endpoints for lounge data, both returning Deferred Responses.
 */
package com.telletra.navigator.data.web

import com.telletra.navigator.data.model.AuthCredentials
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LoungesAPI {

    /**
     * grant_type travels in the query string, while client id and secret go in the form-encoded
     * body.
     */
    @FormUrlEncoded
    @POST("api/authorization/v1/clientcredentials")
    fun getAuthorizationToken(@Query("grant_type") grantType: String, @Field("client_id") clientId: String,
                              @Field("client_secret") clientSecret:String): Deferred<Response<AuthCredentials?>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, ignoring any path in
     * the base URL, unlike the token endpoint.
     */
    @GET("/api/loungeInformation/v2/loungeDetails")
    fun getLounges(@Query("departureAirportCode") departureAirportCode: String,
                   @Query("callingAirline") callingAirline: String, @Query("classOfService") classOfService:String): Deferred<Response<LoungesResponse?>>

}
