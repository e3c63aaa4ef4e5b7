/*
 * Wraps three asynchronous lookups in callback objects: unlocking a user's data once the client is
 * authorized, loading airlines with their registrations, and loading consent airports filtered
 * against biometric data. Each public method passes a callback class to a fetcher. That callback
 * either reports failure or starts a second background step, whose result goes to the caller's
 * lambda. An empty fetch result counts as a failure at the first stage, the same as a fetch error.
 */
package com.telletra.navigator.biometrics.model

import android.content.Context
import com.zenlabex.biometric.sdk.data.ConsentOption
import com.telletra.navigator.biometrics.model.consent.ConsentAirport
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.web.AirlineFetcher
import com.telletra.navigator.data.web.AirportFetcher
import com.telletra.navigator.data.web.ClientAuthorizer
import com.telletra.navigator.loader.BiometricsLoader
import com.telletra.navigator.registration.AirlineWithRegistration
import com.telletra.navigator.registration.AirportWithRegistration

object BiometricsRepository {
    /**
     * The unlock request runs only after ClientAuthorizer reports the client as authorized.
     */
    fun requestUnlock(key: String, callingAirline: String, callback: (UserData?, Exception?) -> Unit) {
        ClientAuthorizer.authorize(UnlockCallback(key, callingAirline, callback))
    }

    fun fetchAirlines(onSuccess: (List<AirlineWithRegistration>) -> Unit, onFailure: () -> Unit) {
        AirlineFetcher.fetchAirlines(AirlinesLoadCallback(onFailure, onSuccess))
    }

    fun fetchConsentAirports(
        registeredAirports: ArrayList<ConsentOption>,
        context: Context,
        onSuccess: (List<AirportWithRegistration>) -> Unit,
        onFailure: () -> Unit
    ) {
        AirportFetcher.fetchAllAirports(
            AirportsLoadCallback(
                onFailure,
                registeredAirports,
                onSuccess,
                context
            )
        )
    }

    /**
     * Turns the authorization outcome into the (UserData?, Exception?) callback so that exactly
     * one argument is non-null on every path, including when the unlock returns no data.
     */
    class UnlockCallback(
        private val key: String,
        private val callingAirline: String,
        private val callback: (UserData?, Exception?) -> Unit
    ) : ClientAuthorizer.AuthorizationCallback {
        override fun onSuccess(authorized: Boolean) {
            if (authorized) {
                DataUnlockTask(key, callingAirline) {
                    // Example: a non-2xx response or an unparsable payload makes DataUnlockTask
                    // return null, which reaches the caller as (null, RuntimeException).
                    callback(it, if (it == null) RuntimeException("UserData is null") else null)
                }.execute()
            } else {
                callback(null, RuntimeException("Not authorized"))
            }
        }

        override fun onFailure() {
            callback(null, RuntimeException("Fail to authorize"))
        }
    }

    /**
     * In this class, successCallback is passed only to BiometricAirlinesLoader, so an empty or
     * failed airline fetch never reaches it.
     */
    class AirlinesLoadCallback(
        private val failureCallback: () -> Unit,
        private val successCallback: (List<AirlineWithRegistration>) -> Unit
    ) : AirlineFetcher.AirlinesCallback {
        override fun onSuccess(airlines: List<Airline>) {
            if (airlines.isEmpty()) {
                failureCallback()
            } else {
                loadAirports(airlines)
            }
        }

        override fun onFailure() {
            failureCallback()
        }

        private fun loadAirports(airlines: List<Airline>) {
            BiometricAirlinesLoader(successCallback, failureCallback).execute(airlines)
        }
    }

    /**
     * Two-stage load: ConsentAirportsLoader receives registeredAirports and the fetched airports,
     * and its List<AirportWithRegistration> result is narrowed in filterRegisteredAirports before
     * successCallback runs.
     */
    class AirportsLoadCallback(
        private val failureCallback: () -> Unit,
        private val registeredAirports: ArrayList<ConsentOption>,
        private val successCallback: (List<AirportWithRegistration>) -> Unit,
        private val context: Context
    ) : AirportFetcher.AirportsCallback {
        override fun onSuccess(airports: List<Airport>) {
            if (airports.isEmpty()) {
                failureCallback()
            } else {
                loadAirportsWithRegistration(airports)
            }
        }

        override fun onFailure() {
            failureCallback()
        }

        private fun loadAirportsWithRegistration(airports: List<Airport>) {
            // The bound reference ::filterRegisteredAirports is the loader's success step, so the
            // BiometricsLoader stage starts only from the loader's result.
            ConsentAirportsLoader(registeredAirports, ::filterRegisteredAirports, failureCallback).execute(airports)
        }

        private fun filterRegisteredAirports(registrations: List<AirportWithRegistration>) {
            // The context is held only so it can be passed here. The anonymous callback overrides
            // only onAirportsLoaded, and this stage never calls failureCallback.
            BiometricsLoader.loadAirports(object : BiometricsLoader.BiometricsCallback {
                override fun onAirportsLoaded(airports: List<ConsentAirport>) {
                    // Example: registrations for A (registered), B and D (both unregistered), with
                    // consent airports [B, C]. A and B are kept and D is dropped. mapNotNull with
                    // takeIf works as an order-preserving filter.
                    val filteredRegistrations = registrations.mapNotNull { airport ->
                        // Keep airports the user is registered at, and airports
                        // whose code is among the loaded consent airports
                        val keepAirport = airport.hasRegistration || airports.any { it.code == airport.airport.code }
                        airport.takeIf { keepAirport }
                    }
                    successCallback(filteredRegistrations)
                }
            }, context)
        }
    }
}
