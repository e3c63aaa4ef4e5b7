/*
 * doInBackground builds the query and hands it to fetch, which downloads and parses the forecast.
 * AsyncTask then passes that result to onPostExecute on the main thread, which calls exactly one
 * of the two callbacks.
 */
package com.telletra.navigator.data.web

import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import com.telletra.navigator.data.model.WeatherInfo
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches the forecast of one city off the main thread in the given unit system and reads it
 * with WeatherParser. Every failure becomes null, which is reported as onFailure.
 */
class WeatherForecastTask(
    private val city: String,
    private val unit: CityForecastFetcher.UnitSystem,
    private val callback: CityForecastFetcher.ForecastCallback
) : AsyncTask<Void, Void, WeatherInfo?>() {

    override fun doInBackground(vararg params: Void): WeatherInfo? {
        val builder = Uri.Builder()
        builder.scheme("https").authority("api.weather.example").appendPath("forecast")
            .appendQueryParameter("q", city)
            .appendQueryParameter("units", unit.name.toLowerCase())
        return fetch(builder.build().toString())
    }

    override fun onPostExecute(result: WeatherInfo?) {
        if (result != null) {
            callback.onSuccess(result)
        } else {
            callback.onFailure()
        }
    }

    private fun fetch(url: String): WeatherInfo? {
        try {
            // execute blocks until the reply arrives, which is why it runs only inside
            // doInBackground.
            val response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
            // A non-2xx status or an absent body falls through to null. An exception thrown by
            // WeatherParser is caught the same way.
            if (response.isSuccessful) {
                val body = response.body
                if (body != null) {
                    return WeatherParser.parseWeather(body.string())
                }
            }
            response.close()
        } catch (e: Exception) {
            Log.e("Weather", "Error fetching forecast", e)
        }
        return null
    }
}
