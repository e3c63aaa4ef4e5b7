package com.telletra.navigator.biometrics.model

import android.os.AsyncTask
import com.zenlabex.biometric.sdk.data.ConsentOption
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.registration.AirportRegistration

class ConsentAirportsLoader(
        private val registeredAirports: ArrayList<ConsentOption>,
        private val onSuccess: (List<AirportRegistration>) -> Unit,
        private val onFailure: () -> Unit
) : AsyncTask<List<Airport>, Void, List<AirportRegistration>?>() {

    private fun loadAirports(vararg airports: List<Airport>): List<AirportRegistration> {
        val airportsList = airports.flatMap { it }
        // Every airport starts unregistered with no name.
        return airportsList.map { AirportRegistration(it, false, null) }
    }

    override fun doInBackground(vararg params: List<Airport>): List<AirportRegistration>? {
        // Option names are compared against airport codes.
        val consentOptionsArray = registeredAirports.map { it.optionName }
        return try {
            val loadedAirports = loadAirports(*params)
            loadedAirports.forEach { airport ->
                if (consentOptionsArray.contains(airport.airport.code)) {
                    airport.hasRegistration = true
                    // The name comes from the first matching option's description and may be null.
                    airport.airportName =
                            registeredAirports.find { it.optionName == airport.airport.code }?.description
                }
            }
            return loadedAirports
        } catch (e: Exception) {
            // Any exception yields null, so onPostExecute calls onFailure on the main thread.
            null
        }
    }

    override fun onPostExecute(result: List<AirportRegistration>?) {
        super.onPostExecute(result)
        if (result != null) onSuccess(result) else onFailure()
    }
}
