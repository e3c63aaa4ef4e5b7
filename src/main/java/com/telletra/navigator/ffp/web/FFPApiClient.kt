/*
 * Builds one Retrofit instance on first use, with an OkHttp client, Gson bodies and a coroutine
 * call adapter so that service methods return Deferred, and hands out FFPWebApi services from it.
 */
package com.telletra.navigator.ffp.web

import android.os.Build
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object FFPApiClient {

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first callers still share one
     * Retrofit.
     */
    private val retrofitLazy: Lazy<Retrofit> = lazy { createRetrofit() }

    private fun createOkHttpClient(): OkHttpClient {
        val okHttpClientBuilder = OkHttpClient().newBuilder()
        val logger = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }
        okHttpClientBuilder.addInterceptor(logger)
        // The Duration overload of callTimeout needs java.time, which exists from API 26; on older
        // devices OkHttp's default of no call timeout stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            okHttpClientBuilder.callTimeout(Duration.ofMinutes(1))
        }
        return okHttpClientBuilder.build()
    }

    private fun createRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://www.flight-portal.example/")
            .client(createOkHttpClient())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }


    private fun getRetrofitInstance(): Retrofit {
        return retrofitLazy.value
    }

    fun getFFPWebApi(): FFPWebApi {
        return getRetrofitInstance().create(FFPWebApi::class.java)
    }

}
