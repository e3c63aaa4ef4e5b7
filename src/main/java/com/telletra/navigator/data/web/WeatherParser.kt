/*
 * Reads the first forecast entry of a JSON weather reply into a WeatherInfo holding the condition
 * id and the current, minimum and maximum temperatures.
 */
package com.telletra.navigator.data.web

import com.telletra.navigator.data.model.WeatherInfo
import org.json.JSONObject

object WeatherParser {

    fun parseWeather(json: String): WeatherInfo? {
        val rootObject = JSONObject(json)
        val listArray = rootObject.getJSONArray("list")
        // Only index 0 is read, and an empty list or a missing key throws JSONException instead of
        // returning null.
        val listObject = listArray.getJSONObject(0)
        val detailObject = listObject.getJSONObject("main")
        val weatherArray = listObject.getJSONArray("weather")
        val weatherObject = weatherArray.getJSONObject(0)
        val temp = detailObject.getDouble("temp")
        val min = detailObject.getDouble("temp_min")
        val max = detailObject.getDouble("temp_max")
        val id =weatherObject.getInt("id")
        return WeatherInfo(id,temp,min,max)
    }
}
