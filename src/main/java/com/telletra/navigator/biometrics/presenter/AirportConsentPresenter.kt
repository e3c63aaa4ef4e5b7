/*
 * Loads consent airports through BiometricsRepository, keeps them sorted with registered airports
 * first, and tracks which consent options the user has picked, reporting each step to an
 * EnrollmentView. loadAirports has to run first, because getRegisteredAirports and
 * confirmSelection only read what its success callback stored. toggleAirport, confirmSelection and
 * setSelectedOptions all change the same public selectedOptions list in place.
 */
package com.telletra.navigator.biometrics.presenter

import android.content.Context
import com.zenlabex.biometric.sdk.data.ConsentOption
import com.telletra.navigator.biometrics.model.BiometricsRepository
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdk
import com.telletra.navigator.biometrics.view.enrollment.EnrollmentView
import com.telletra.navigator.registration.AirportWithRegistration
import com.telletra.navigator.util.CoroutineScopeHolder

class AirportConsentPresenter(
        private val view: EnrollmentView,
        biometricsSdk: BiometricsSdk,
        private val context: Context) : CoroutineScopeHolder() {

    private var airports: List<AirportWithRegistration> = arrayListOf()
    val selectedOptions = arrayListOf<ConsentOption>()

    fun confirmSelection() {
        // Works as a select-all toggle that compares only counts. With 3 registered airports and 1
        // selected, all 3 are selected; with 3 selected, the list is cleared.
        if (selectedOptions.size != getRegisteredAirports().size) {
            setSelectedOptions(getRegisteredAirports()
                .map {
                    ConsentOption(it.airport.code, it.airport.code, it.airport.name)
                })
            view.showEmpty()
        } else {
            selectedOptions.clear()
            view.clearSelection()
        }
    }

    /**
     * Recomputed from airports on every call, so it stays empty until loadAirports has succeeded.
     */
    fun getRegisteredAirports() = airports
            .filter { it.hasRegistration }

    fun loadAirports(registeredAirports: ArrayList<ConsentOption>) {
        view.showRetry()
        BiometricsRepository.fetchConsentAirports(
            registeredAirports,
            context,
            { airportRegistrations ->
                view.hideKeyboard()
                // Airports with a registration first
                airports = airportRegistrations.sortedWith(compareByDescending { it.hasRegistration })
                view.showItems(airports)
            },
            {
                view.hideKeyboard()
                view.showNext()
            })
    }

    /**
     * Replaces the contents of the shared list and returns that same instance, so anyone holding
     * selectedOptions sees the new selection.
     */
    fun setSelectedOptions(airports: List<ConsentOption>): ArrayList<ConsentOption> {
        selectedOptions.clear()
        selectedOptions.addAll(airports)
        return selectedOptions
    }

    fun toggleAirport(airport: AirportWithRegistration): Boolean {
        // Matches on optionValue against the airport code, then removes the match or adds a new
        // option built with airportName.
        val option = selectedOptions.firstOrNull { it.optionValue == airport.airport.code }
        return when {
            option != null -> selectedOptions.remove(option)
            else -> selectedOptions.add(ConsentOption(airport.airport.code, airport.airport.code, airport.airportName))
        }
    }
}
