package com.telletra.navigator.data.web

import android.os.Build

import java.time.Duration

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object TravelApiProvider {

    fun createHelplineContactListApi(): HelplineContactListApi {
        return helplineRetrofit.create(HelplineContactListApi::class.java)
    }

    fun createDestinationApi(): DestinationAPI {
        return destinationRetrofit.create(DestinationAPI::class.java)
    }



    /**
     * Each Retrofit is built once, on first use, and then shared by every API it creates.
     */
    private val helplineRetrofit: Retrofit by lazy { createHelplineRetrofit() }
    private val destinationRetrofit: Retrofit by lazy { createDestinationRetrofit() }

    private fun createHelplineRetrofit(): Retrofit {
        return buildTelleTraRetrofit()
    }

    private fun createDestinationRetrofit(): Retrofit {
        return buildTravelCompositorRetrofit()
    }

    /**
     * Each Retrofit gets its own client.
     */
    private fun buildHttpClient(): g.x {
        val httpClient = g.x().v()
        val loggingInterceptor = g.h0.a()
        loggingInterceptor.a(g.h0.a.a_2.NONE)
        httpClient.a(loggingInterceptor)
        // java.time.Duration exists only from API 26, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            httpClient.a(Duration.ofMinutes(1))
        }
        return httpClient
            .a()
    }

    private fun buildTelleTraRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://www.travelhub.example/")
            .client(buildHttpClient())
            .addCallAdapterFactory(d.e.a.a.a.a.a.a.a())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }


    /**
     * The base URL ends with a slash, so relative endpoint paths resolve under resources/.
     */
    private fun buildTravelCompositorRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://online.travelcompositor.com/resources/")
            .client(buildHttpClient())
            .addCallAdapterFactory(d.e.a.a.a.a.a.a.a())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
