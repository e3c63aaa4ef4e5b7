/*
 * On a background thread, it flattens the given airport lists into entries marked as unregistered.
 * It then flags each airport whose code matches a registered ConsentOption name, and uses that
 * option's description as the airport name. Any exception gives null, and onPostExecute then calls
 * onFailure. Otherwise onSuccess gets the list.
 */
package com.telletra.navigator.biometrics.model

import android.os.AsyncTask
import com.zenlabex.biometric.sdk.data.ConsentOption
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.registration.AirportWithRegistration

class ConsentAirportsLoader(
        private val registeredAirports: ArrayList<ConsentOption>,
        private val onSuccess: (List<AirportWithRegistration>) -> Unit,
        private val onFailure: () -> Unit
) : AsyncTask<List<Airport>, Void, List<AirportWithRegistration>?>() {

    private fun loadAirports(vararg airports: List<Airport>): List<AirportWithRegistration> {
        val airportsList = airports.flatMap { it }
        return airportsList.map { AirportWithRegistration(it, false, null) }
    }

    override fun doInBackground(vararg params: List<Airport>): List<AirportWithRegistration>? {
        // The option names are collected once, and each airport's code is checked against them
        // with contains. For a code listed twice, find takes the first option's description, which
        // may itself be null.
        val consentOptionsArray = registeredAirports.map { it.optionName }
        return try {
            val loadedAirports = loadAirports(*params)
            loadedAirports.forEach { airport ->
                if (consentOptionsArray.contains(airport.airport.code)) {
                    airport.hasRegistration = true
                    airport.airportName =
                            registeredAirports.find { it.optionName == airport.airport.code }?.description
                }
            }
            return loadedAirports
        } catch (e: Exception) {
            null
        }
    }

    override fun onPostExecute(result: List<AirportWithRegistration>?) {
        super.onPostExecute(result)
        if (result != null) onSuccess(result) else onFailure()
    }
}
