/*
 * Reads the bundled biometrics airport asset line by line, splits each line on semicolons and
 * builds one ConsentAirport from the first two fields. The list is returned to the caller.
 */
package com.telletra.navigator.loader

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telletra.navigator.biometrics.model.consent.ConsentAirport
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Reader for the airport_biometrics.csv file.
 */
object AirportCsvReader {
    fun readAirports(context: Context): List<ConsentAirport> {
        val assetManager = context.assets
        val airports: MutableList<ConsentAirport> = ArrayList()
        // open sits outside the try, so a missing asset throws to the caller instead of being
        // logged.
        val inputStream = assetManager.open("airport_biometrics.csv")
        val reader = BufferedReader(InputStreamReader(inputStream))
        try {
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                // Each line needs at least two fields. A line without a semicolon, such as a blank
                // one, gives a one-element array, and row[1] then throws an index exception that
                // the IOException catch does not handle.
                val row = line!!.split(";").toTypedArray()
                val airport = ConsentAirport(row[0], row[1])
                airports.add(airport)
            }
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            FirebaseCrashlytics.getInstance().log("Biometric Airport csv-" + e.toString())
        } finally {
            try {
                reader.close()
                inputStream.close()
            } catch (e: IOException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        return airports
    }
}
