package com.telletra.navigator.data.web

import android.os.Build

import java.time.Duration

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object LoungesApiProvider {

    fun getLoungesApi(): LoungesAPI {
        return retrofit.create(LoungesAPI::class.java)
    }

    /**
     * Builds a new client and Retrofit on every call with a token, unlike the cached one without a
     * token.
     */
    fun getLoungesApi(token: String): LoungesAPI {
        return buildAuthorizedRetrofit(token).create(LoungesAPI::class.java)
    }

    /**
     * Built once, on first use, and then shared.
     */
    private val retrofit: Retrofit by lazy { createRetrofit() }

    private fun createRetrofit(): Retrofit {
        return buildRetrofit()
    }

    private fun buildHttpClient(): g.x {
        val httpClient = g.x().v()
        val loggingInterceptor = g.h0.a()
        loggingInterceptor.a(g.h0.a.a_2.NONE)
        httpClient.a(loggingInterceptor)
        // java.time.Duration exists only from API 26, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            httpClient.a(Duration.ofMinutes(1))
        }

        return httpClient.a()
    }

    private fun buildAuthorizedHttpClient(token: String): g.x {
        val httpClient = g.x().v()
        val loggingInterceptor = g.h0.a()
        loggingInterceptor.a(g.h0.a.a_2.NONE)
        httpClient.a(loggingInterceptor)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            httpClient.a(Duration.ofMinutes(1))
        }
        // Every request made through this client carries the Authorization value built from the
        // token.
        httpClient.a(BearerTokenInterceptor(tokenType = "Bearer", acceessToken = token))

        return httpClient.a()
    }

    private fun buildAuthorizedRetrofit(token: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://api.travelhub.example")
            .client(buildAuthorizedHttpClient(token))
            .addCallAdapterFactory(d.e.a.a.a.a.a.a.a())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun buildRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://api.travelhub.example")
            .client(buildHttpClient())
            .addCallAdapterFactory(d.e.a.a.a.a.a.a.a())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
