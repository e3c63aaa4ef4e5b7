/*
 * Fetches lounge details in two network steps: a client-credentials request yields an access
 * token, which is then handed to LoungesApiProvider to query lounges for one airport and class of
 * service. Both calls run on Dispatchers.IO and are awaited in sequence, since the second needs
 * the token from the first. Callers reach it through the single shared instance.
 */
package com.telletra.navigator.data.web

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telletra.navigator.data.model.AuthCredentials
import com.telletra.navigator.util.inflateBase64
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class LoungeFetchRepository private constructor() {

    /**
     * Only builds the call; the caller awaits the Deferred.
     */
    private suspend fun fetchAuthorizationToken(grantType: String, clientId: String, clientSecret:String): Deferred<Response<AuthCredentials?>> {
        return LoungesApiProvider.getLoungesApi()
            .getAuthorizationToken(grantType, clientId, clientSecret)
    }
    private suspend fun fetchLounges(accessToken: String, departureAirportCode: String, callingAirline: String,
                             classOfService:String): Deferred<Response<LoungesResponse?>>{
        return LoungesApiProvider.getLoungesApi(accessToken)
            .getLounges(departureAirportCode, callingAirline, classOfService)
    }

    //Easy way to fetch Lounges Data
    companion object {
        val instance = LoungeFetchRepository()
    }
    /**
     * Returns the API's lounge list on success; a non-success status at either step, or any
     * exception, including a missing body or token, falls through to an empty list.
     */
    suspend fun getLounges(airportCode: String, classOfService: String): ArrayList<LoungeModel> {

        val list: ArrayList<LoungeModel> = ArrayList() //Fetch data from API
        try {

            val loungesApiClient = "eJwz9TQsy/BxzM02SvJ08Yp0TTXODXD0dzPMLUsNyMxOcwMApqoKcAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=="
            val loungesApiClientSecret = "eJwzNzdM9Ko0CXTJLc93SUvyBgApQQU3AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=="

            // Get access token to call Lounges API
            val getAccessTokenResponse = withContext(Dispatchers.IO) {
                // Both stored strings go through inflateBase64 before being sent as client id and
                // secret.
                fetchAuthorizationToken("client_credentials", loungesApiClient.inflateBase64(), loungesApiClientSecret.inflateBase64())
                    .await()
            }
            if (getAccessTokenResponse!!.isSuccessful()) {
                val accessToken = getAccessTokenResponse.body()!!.accessToken
                // Call Lounges API
                val getLoungesResponse = withContext(Dispatchers.IO) {
                    // The calling airline is fixed to SA.
                    fetchLounges(accessToken!!, airportCode, "SA", classOfService).await()
                }
                if (getLoungesResponse!!.isSuccessful()) {
                    val loungesResponse = getLoungesResponse.body()
                    return loungesResponse!!.loungesDetails!!
                }
            }

        }catch (e: Exception){

            // Errors are recorded in Crashlytics, not rethrown.
            FirebaseCrashlytics.getInstance().recordException(e)
            FirebaseCrashlytics.getInstance().log("Lounges-$e")
        }
        return list
    }
}
