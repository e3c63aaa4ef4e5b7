/*
 * Reads the airport asset off the main thread through AirportCsvReader and hands the resulting
 * list to the callback on the main thread.
 */
package com.telletra.navigator.loader

import android.content.Context
import android.os.AsyncTask
import com.telletra.navigator.biometrics.model.consent.ConsentAirport
import java.lang.ref.WeakReference

/**
 * Async task to load airports from the airport_biometrics.csv asset file.
 */
class AirportLoadTask(
    private val callback: BiometricsLoader.BiometricsCallback,
    private val context: WeakReference<Context>
) : AsyncTask<Void, Void?, List<ConsentAirport>>() {
    override fun doInBackground(vararg params: Void?): List<ConsentAirport> {
        val airports: MutableList<ConsentAirport> = ArrayList<ConsentAirport>()
        val ctx = context.get()

        // If the context has already been collected, the callback still runs, but with an empty
        // list.
        if (ctx != null) {
            for (a in AirportCsvReader.readAirports(ctx)) {
                airports.add(a)
            }
        }

        return airports
    }

    override fun onPostExecute(airports: List<ConsentAirport>) {
        callback.onAirportsLoaded(airports)
    }
}
