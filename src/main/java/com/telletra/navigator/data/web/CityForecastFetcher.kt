/*
 * Starts a WeatherForecastTask for a city in the chosen unit system and reports the WeatherInfo,
 * or a failure, through ForecastCallback.
 */
package com.telletra.navigator.data.web

import com.telletra.navigator.data.model.WeatherInfo

object CityForecastFetcher {

    enum class UnitSystem {
        METRIC,
        IMPERIAL
    }

    interface ForecastCallback {
        fun onSuccess(weatherInfo: WeatherInfo)
        fun onFailure()
    }

    fun fetchForecast(city: String, unit: UnitSystem, callback: ForecastCallback) {
        WeatherForecastTask(city, unit, callback).execute()
    }

}
