package com.telletra.navigator.loader

import android.content.Context
import com.telletra.navigator.biometrics.model.consent.ConsentAirport
import java.lang.ref.WeakReference

object BiometricsLoader {
    /**
     * Loads the list of airports asynchronously.
     *
     * @param callback callback to invoke on completion.
     * @param context context used to read the assets.
     */
    fun loadAirports(callback: BiometricsCallback, context: Context) {
        // The context is held weakly so a pending task does not keep it alive. Each call starts a
        // new task and never reuses an earlier result.
        AirportLoadTask(callback, WeakReference(context)).execute()
    }

    /**
     * Interface that is used to notify when the biometric data has been loaded.
     */
    interface BiometricsCallback {
        /**
         * Invoked when the airport data has been loaded.
         *
         * @param airports list of airports.
         */
        fun onAirportsLoaded(airports: List<ConsentAirport>)
    }
}
