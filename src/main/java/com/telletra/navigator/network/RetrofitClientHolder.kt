/*
 * Builds a Retrofit instance for a fixed base URL, with Gson for bodies and a coroutine call
 * adapter, on top of an OkHttp client configured here.
 */
package com.telletra.navigator.network

import android.os.Build
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.time.Duration

object RetrofitClientHolder {
    // Creates retrofit instance
    fun createRetrofit(): Retrofit {
        // Every call builds a new Retrofit and OkHttp client, because this object caches neither.
        return Retrofit.Builder()
                .baseUrl("https://www.telletra.com")
                .client(createHttpClient())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }

    // Configures and creates the OkHttp client.
    private fun createHttpClient(): OkHttpClient {
        val builder = OkHttpClient().newBuilder()

        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // With level NONE, the interceptor stays in the chain but logs nothing.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
        builder.addInterceptor(httpLoggingInterceptor)

        // The one-minute whole-call timeout is set only on API 26 and up, where java.time.Duration
        // exists. Older devices keep OkHttp's default of no call timeout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val duration = Duration.ofMinutes(1)
            builder.callTimeout(duration)
        }

        return builder.build()
    }
}
