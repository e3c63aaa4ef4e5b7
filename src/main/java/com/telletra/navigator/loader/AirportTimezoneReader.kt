/*
 * Reads the bundled airport_timezones.csv asset into Timezone objects, one per line. The airport
 * code comes before the first semicolon and the timezone text follows it. An IOException while
 * reading is reported to Crashlytics, and the lines parsed before it are still returned.
 */
package com.telletra.navigator.loader

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telletra.navigator.model.Timezone
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object AirportTimezoneReader {
    fun readAirportTimezones(context: Context): List<Timezone> {
        val assetManager = context.assets
        val timezones: MutableList<Timezone> = ArrayList()

        // Opened outside the try, so a missing asset throws to the caller instead of being logged.
        val `is` = assetManager.open("airport_timezones.csv")
        val reader = BufferedReader(InputStreamReader(`is`))
        var line: String?
        try {
            while ((reader.readLine().also { line = it }) != null) {
                // Each line needs at least one semicolon, and text after a second one is ignored;
                // "JFK;America/New_York" gives code JFK.
                val values = line!!.split(";")
                timezones.add(
                    Timezone(
                        id = 0,
                        airportCode = values[0],
                        timezoneInfo = values[1]
                    )
                )
            }
        } catch (ex: IOException) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            FirebaseCrashlytics.getInstance().log("TimeZone$ex")
        } finally {
            // Both closes share one try, so an exception from the first skips the second.
            try {
                reader.close()
                `is`.close()
            } catch (ex: IOException) {
                FirebaseCrashlytics.getInstance().recordException(ex)
                FirebaseCrashlytics.getInstance().log("TimeZone$ex")
            }
        }

        return timezones
    }
}
