/*
 * Builds an airport-code-to-timezone map on a background thread and delivers it to the callback on
 * the main thread. It reads timezones from LocalRepository first. Only when that list is empty
 * does it parse the CSV asset, save the result to the repository and build the map from it. If the
 * context has already been collected, an empty map is delivered.
 */
package com.telletra.navigator.loader

import android.content.Context
import android.os.AsyncTask
import com.telletra.navigator.model.Timezone
import com.telletra.navigator.data.local.room.LocalRepository
import java.lang.ref.WeakReference

class TimezoneMapTask(
    private val callback: TimezoneMapLoader.Callback
    , private val contextRef: WeakReference<Context>
) : AsyncTask<Void?, Void?, Map<String, String>>() {
    override fun doInBackground(vararg params: Void?): Map<String, String> {
        val cachedTimezones = LocalRepository.instance.timezones

        return if (cachedTimezones.isNotEmpty()) {
            buildTimezoneMap(cachedTimezones)
        } else {
            fetchTimezones()
        }
    }

    private fun fetchTimezones(): Map<String, String> {
        val fetchedTimezones = mutableListOf<Timezone>()
        // The weak reference may be cleared by now; a null context skips loading and falls through
        // to the empty map.
        val context = contextRef.get()
        context?.run {
            val timezons = AirportTimezoneReader.readAirportTimezones(context)
            fetchedTimezones.addAll(timezons)
            LocalRepository.instance.saveTimezones(fetchedTimezones)
            // Because run is inline, this returns from fetchTimezones itself, not just from the
            // block.
            return buildTimezoneMap(fetchedTimezones)
        }
        return mutableMapOf()
    }

    /**
     * AsyncTask calls this on the main thread with the result of doInBackground.
     */
    override fun onPostExecute(timezoneMap: Map<String, String>) {
        callback.onTimezonesLoaded(timezoneMap)
    }

    private fun buildTimezoneMap(timezones: List<Timezone>): Map<String, String> {
        // associate keeps the last entry for a repeated airport code, so two JFK lines leave the
        // second timezone.
        return timezones.associate { it.airportCode to it.timezoneInfo }
    }
}
