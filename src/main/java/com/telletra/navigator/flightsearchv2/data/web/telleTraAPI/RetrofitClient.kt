/*
 * Builds one Retrofit instance for the flight search host on first use and hands out
 * FlightSearchAPI proxies from it. The OkHttp client has a logging interceptor that logs nothing.
 * It also has a one-minute connect timeout on newer Android versions. Gson parses responses, and
 * the coroutine adapter turns calls into Deferred results.
 */
package com.telletra.navigator.flightsearchv2.data.web.telleTraAPI

import android.os.Build
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private fun buildHttpClient(): OkHttpClient {
        val builder = OkHttpClient().newBuilder()
        val loggingInterceptor = HttpLoggingInterceptor()
        // Level NONE keeps the interceptor in the chain but makes it log nothing, so raising this
        // level is the only change needed to see traffic.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        builder.addInterceptor(loggingInterceptor)

        // java.time.Duration is only available from API 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Below API 26 this block is skipped and OkHttp keeps its own default connect timeout.
            val timeOut = Duration.ofMinutes(1)
            builder.connectTimeout(timeOut)
        }

        return builder.build()
    }

    private fun buildRetrofit(): Retrofit {

        val retrofitBuilder = Retrofit.Builder()
            .baseUrl("https://partners.api.skyscanner.net/")
            .client(buildHttpClient())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())

        return retrofitBuilder.build()
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build only one
     * Retrofit and one OkHttp client.
     */
    private val retrofitLazy: Lazy<Retrofit> = lazy { buildRetrofit() }

    private val retrofitClient
        get() = retrofitLazy.value

    /**
     * Every call makes a fresh proxy, but all proxies share the same client, base URL and
     * converters.
     */
    fun createFlightSearchApi(): FlightSearchAPI {
        return retrofitClient.create(FlightSearchAPI::class.java)
    }


}
