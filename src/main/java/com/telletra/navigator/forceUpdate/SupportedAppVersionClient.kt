/*
 * Builds one Retrofit instance on first use and creates a new SupportedAppVersionAPI from it on
 * every getter call.
 */
package com.telletra.navigator.forceUpdate

import com.telletra.navigator.network.RetrofitClientHolder

/**
 * Singleton to provide the [SupportedAppVersionAPI] endpoint
 */
object SupportedAppVersionClient {
    /**
     * Kotlin's default synchronized lazy builds it only once.
     */
    private val retrofitLazy = lazy {
        RetrofitClientHolder
                .createRetrofit()
    }

    fun getSupportedAppVersionApi(): SupportedAppVersionAPI = getRetrofit()
        .create(SupportedAppVersionAPI::class.java)

    private fun getRetrofit() = retrofitLazy.value
}
