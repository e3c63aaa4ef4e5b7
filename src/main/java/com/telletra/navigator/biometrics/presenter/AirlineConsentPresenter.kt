/*
 * Holds the airlines fetched from the repository and the consent options chosen for them, and
 * drives a recovery view. registerAirlines loads and marks the airlines, and getRegisteredAirlines
 * filters that list. prepareConsent and toggleAirline then edit selectedConsentOptions against it,
 * so they see no registered airline until a fetch has succeeded. Each ConsentOption is built from
 * the airline's code, passed twice, and its name.
 */
package com.telletra.navigator.biometrics.presenter

import com.zenlabex.biometric.sdk.data.ConsentOption
import com.telletra.navigator.biometrics.model.BiometricsRepository
import com.telletra.navigator.biometrics.view.enrollment.RecoveryView
import com.telletra.navigator.registration.AirlineWithRegistration
import com.telletra.navigator.util.CoroutineScopeHolder

class AirlineConsentPresenter(
    private val view: RecoveryView,
) : CoroutineScopeHolder() {

    /**
     * Replaced only by a successful fetch. Until then it is empty, so no airline counts as
     * registered.
     */
    private var airlines: List<AirlineWithRegistration> = ArrayList()
    val selectedConsentOptions = arrayListOf<ConsentOption>()

    fun prepareConsent(){
        // A size mismatch selects every registered airline: with 3 registered and 1 selected, the
        // list becomes those 3 and a resend prompt shows. Equal sizes clear the selection instead,
        // including 0 and 0 before any fetch.
        if(selectedConsentOptions.size != getRegisteredAirlines().size) {
            setSelectedConsentOptions(getRegisteredAirlines().map { ConsentOption(
                it.airline.code, it.airline.code, it.airline.name) }
            )
            view.showResendPrompt()
        }else{
            selectedConsentOptions.clear()
            view.showRecoveryDone()
        }
    }

    fun registerAirlines(regAirlines: ArrayList<ConsentOption>){
        view.showCodeField()
        // An airline is marked registered when an option's name equals its code,
        // and it takes that option's description as its name. Options without a description are
        // skipped.
        BiometricsRepository.fetchAirlines({ items ->
            val selected = regAirlines.map { it.optionValue }
            items.forEach { airline ->
                regAirlines.forEach {
                    if (it.optionName == airline.airline.code && it.description != null) {
                        airline.airline.name = it.description!!
                        airline.hasRegistration = true
                    }
                }
            }
            view.hideCodeField()
            // Airlines with a registration are listed first
            airlines = items.filter { it.airline.code != "ST" }
                .sortedBy { !it.hasRegistration }
            view.showRecoveryOptions(airlines)
        }, {
            view.hideCodeField()
            view.showVerifying()
        })
    }

    fun setSelectedConsentOptions(airlines: List<ConsentOption>): ArrayList<ConsentOption> {
        selectedConsentOptions.clear()
        selectedConsentOptions.addAll(airlines)
        // Returns the presenter's own list rather than a copy, so edits made by callers change the
        // selection.
        return selectedConsentOptions
    }

    fun getRegisteredAirlines(): List<AirlineWithRegistration> {
        return airlines.filter { it.hasRegistration }
    }

    fun toggleAirline(airline: AirlineWithRegistration): Boolean {
        // Matches optionValue against the airline code. A match is removed, otherwise a new option
        // is appended, so repeated calls move the airline in and out of the selection.
        return selectedConsentOptions.firstOrNull { consent ->
            consent.optionValue.equals(airline.airline.code)
        }?.let {
            selectedConsentOptions.remove(it)
        } ?: selectedConsentOptions.add(ConsentOption(
            airline.airline.code,
            airline.airline.code,
            airline.airline.name))
    }

}
