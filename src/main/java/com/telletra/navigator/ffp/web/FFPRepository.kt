/*
 * Fetches the frequent flyer airline list on the IO dispatcher and turns every failure into null.
 * One instance, created eagerly, is shared through getInstance, and each fetch gets its service
 * from FFPApiClient.
 */
package com.telletra.navigator.ffp.web

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telletra.navigator.BuildConfig
import com.telletra.navigator.model2.FrequentFlyerAirline
import com.telletra.navigator.model2.FrequentFlyerResponse
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class FFPRepository private constructor() {

    suspend fun getFFPAirlineList(): ArrayList<FrequentFlyerAirline>? {
        return try {
            val contactListResponse = withContext(Dispatchers.IO) { fetchFFPData().await() }
            // A non-2xx response or a missing body also yields null, so callers cannot tell these
            // cases apart from an exception.
            if (contactListResponse.isSuccessful) {
                contactListResponse.body()?.airlines
            } else null
        } catch (e: Exception) {
            // Exceptions from await, such as network errors, are reported to Crashlytics before
            // null is returned.
            FirebaseCrashlytics.getInstance().recordException(e)
            FirebaseCrashlytics.getInstance().log("FFP-$e")
            null
        }
    }

    private suspend fun fetchFFPData(): Deferred<Response<FrequentFlyerResponse>> {
        val ffpWebApi = FFPApiClient.getFFPWebApi()
        return ffpWebApi.getFFPData("json", BuildConfig.TRUE)
    }

    companion object {
        private var instance: FFPRepository = FFPRepository()

        fun getInstance(): FFPRepository {
            return instance
        }
    }
}
