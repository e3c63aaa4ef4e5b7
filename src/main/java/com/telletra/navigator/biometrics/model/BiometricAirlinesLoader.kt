/*
 * On a background thread, it flags which of the given airlines have an entry in the bundled
 * biometrics_airlines.json asset, and returns all of them with the flagged ones first.
 * doInBackground runs loadAirlines and turns any exception into null. onPostExecute then calls
 * onSuccess with the list, or onFailure if the result is null.
 */
package com.telletra.navigator.biometrics.model

import android.os.AsyncTask
import com.google.gson.Gson
import com.telletra.navigator.App
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.registration.AirlineWithRegistration

class BiometricAirlinesLoader(
        private val onSuccess: (List<AirlineWithRegistration>) -> Unit,
        private val onFailure: () -> Unit
) : AsyncTask<List<Airline>, Void, List<AirlineWithRegistration>?>() {

    // Airlines that support registration come first
    class AvailabilityComparator : Comparator<AirlineWithRegistration> {
        /**
         * The arguments are swapped so that true sorts before false. sortedWith is stable, so
         * airlines keep their input order within each group.
         */
        override fun compare(o1: AirlineWithRegistration, o2: AirlineWithRegistration) =
                compareValues(o2.hasRegistration, o1.hasRegistration)
    }

    private fun loadAirlines(vararg airlines: List<Airline>): List<AirlineWithRegistration> {
        // Every list passed to execute is merged into one.
        val airlinesList = airlines.flatMap { it }
        val configInfoString = App.appContext.assets.open("biometrics_airlines.json")
                .bufferedReader().use { it.readText() }
        val configInfoList = Gson().fromJson(configInfoString,
                Array<AirlineConfigInfo>::class.java)
        return airlinesList.map { airline ->
            configInfoList.find { it.airlineCode == airline.code }.let {
                AirlineWithRegistration(airline, it != null, it?.packageName, it?.schema)
            }
        }.sortedWith(AvailabilityComparator())
    }

    override fun doInBackground(vararg params: List<Airline>): List<AirlineWithRegistration>? {
        return try {
            loadAirlines(*params)
        } catch (e: Exception) {
            null
        }
    }

    override fun onPostExecute(result: List<AirlineWithRegistration>?) {
        super.onPostExecute(result)
        if (result != null) onSuccess(result) else onFailure()
    }
}
