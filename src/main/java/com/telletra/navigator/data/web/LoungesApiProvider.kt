/*
 * Builds Retrofit clients for LoungesAPI with Gson conversion and a coroutine call adapter. The
 * variant without a token shares one lazily built Retrofit instance. The token variant builds a
 * new OkHttp client and Retrofit on every call and adds a BearerTokenInterceptor. Both clients
 * carry a logging interceptor set to NONE and, on API 26 and above, a one-minute call timeout.
 */
package com.telletra.navigator.data.web

import android.os.Build

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object LoungesApiProvider {

    fun getLoungesApi(): LoungesAPI {
        return retrofit.create(LoungesAPI::class.java)
    }

    /**
     * Nothing is cached here, so two calls with the same token create two separate OkHttp clients,
     * each with its own connection pool.
     */
    fun getLoungesApi(token: String): LoungesAPI {
        return buildAuthorizedRetrofit(token).create(LoungesAPI::class.java)
    }

    /**
     * Built on first use and then reused by every getLoungesApi call that has no token.
     */
    private val retrofit: Retrofit by lazy { createRetrofit() }

    private fun createRetrofit(): Retrofit {
        return buildRetrofit()
    }

    private fun buildHttpClient(): OkHttpClient {
        val httpClient = OkHttpClient().newBuilder()
        val loggingInterceptor = HttpLoggingInterceptor()
        // At level NONE the interceptor stays in the chain but logs nothing.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
        httpClient.addInterceptor(loggingInterceptor)
        // Duration and callTimeout(Duration) need API 26, so older devices keep OkHttp's default
        // of no overall call timeout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            httpClient.callTimeout(Duration.ofMinutes(1))
        }

        return httpClient.build()
    }

    private fun buildAuthorizedHttpClient(token: String): OkHttpClient {
        val httpClient = OkHttpClient().newBuilder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
        httpClient.addInterceptor(loggingInterceptor)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            httpClient.callTimeout(Duration.ofMinutes(1))
        }
        // Added after the logging interceptor, so the logging interceptor sees each request before
        // the Authorization header is set.
        httpClient.addInterceptor(BearerTokenInterceptor(tokenType = "Bearer", acceessToken = token))

        return httpClient.build()
    }

    private fun buildAuthorizedRetrofit(token: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://api.travelhub.example")
            .client(buildAuthorizedHttpClient(token))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun buildRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://api.travelhub.example")
            .client(buildHttpClient())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
