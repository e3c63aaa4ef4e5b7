package com.telletra.navigator.forceUpdate

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET

/**
 * Contract for fetching the minimum supported version
 */
interface SupportedAppVersionAPI {
    /**
     * Path starts with a slash, so Retrofit resolves it from the host root of the base URL.
     */
    @GET("/ServicesMobileApplicationVersion/android.do")
    fun getContactList(): Deferred<Response<MinimumSupportedVersionResponse>>
}
