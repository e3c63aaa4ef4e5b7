/*
 * Supplies Retrofit service interfaces for two different base URLs, each backed by its own lazily
 * created Retrofit instance. Both instances are built the same way: a fresh OkHttp client with a
 * silent logging interceptor and, on API 26 and above, a one-minute call timeout, plus Gson
 * conversion and a coroutine call adapter. The helpline API and the destination API differ only in
 * which base their relative endpoint paths resolve against.
 */
package com.telletra.navigator.data.web

import android.os.Build

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object TravelApiProvider {

    /**
     * Each call creates a new proxy, but all of them share the one helpline Retrofit and its
     * client.
     */
    fun createHelplineContactListApi(): HelplineContactListApi {
        return helplineRetrofit.create(HelplineContactListApi::class.java)
    }

    fun createDestinationApi(): DestinationAPI {
        return destinationRetrofit.create(DestinationAPI::class.java)
    }



    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build only one
     * instance of each, and each instance owns a separate OkHttp client.
     */
    private val helplineRetrofit: Retrofit by lazy { createHelplineRetrofit() }
    private val destinationRetrofit: Retrofit by lazy { createDestinationRetrofit() }

    private fun createHelplineRetrofit(): Retrofit {
        return buildTelleTraRetrofit()
    }

    private fun createDestinationRetrofit(): Retrofit {
        return buildTravelCompositorRetrofit()
    }

    private fun buildHttpClient(): OkHttpClient {
        val httpClient = OkHttpClient().newBuilder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
        httpClient.addInterceptor(loggingInterceptor)
        // Duration and callTimeout(Duration) need API 26, so older devices get no overall call
        // timeout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            httpClient.callTimeout(Duration.ofMinutes(1))
        }
        return httpClient
            .build()
    }

    private fun buildTelleTraRetrofit(): Retrofit {
        // Both base URLs here end in a slash, which Retrofit needs when a base URL has a path.
        return Retrofit.Builder()
            .baseUrl("https://www.travelhub.example/")
            .client(buildHttpClient())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }


    private fun buildTravelCompositorRetrofit(): Retrofit {
        // The resources segment stays part of every relative endpoint path resolved against this
        // base.
        return Retrofit.Builder()
            .baseUrl("https://online.travelcompositor.com/resources/")
            .client(buildHttpClient())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
