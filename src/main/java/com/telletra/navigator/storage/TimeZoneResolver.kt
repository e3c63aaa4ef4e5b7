/*
 * Maps airport codes to time zone IDs using a map delivered through a TimezoneMapLoader callback.
 * It falls back to the device's default zone for unknown codes or before any map has arrived.
 */
package com.telletra.navigator.storage

import android.content.Context
import com.telletra.navigator.loader.TimezoneMapLoader
import java.util.TimeZone

object TimeZoneResolver {
    private var zoneIdMap: Map<String, String> = emptyMap()

    class TimeZoneMapListener : TimezoneMapLoader.Callback {

        override fun onTimezonesLoaded(timezoneMap: Map<String, String>) {
            // Replaces the whole map at once.
            zoneIdMap = timezoneMap
        }
    }

    fun loadTimeZones(context: Context) {
        val listener = TimeZoneMapListener()
        TimezoneMapLoader.loadTimezoneMap(listener, context)
    }

    fun getZoneId(airportCode: String): String {
        val zone: String = zoneIdMap[airportCode] ?: TimeZone.getDefault().id
        return zone
    }
}
