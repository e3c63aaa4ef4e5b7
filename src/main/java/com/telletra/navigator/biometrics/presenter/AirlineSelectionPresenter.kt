/*
 * Keeps two consent selections, airports and airlines, plus a ready flag, and reflects them in a
 * single toggle on the view. The toggle is checked only after both selected lists have been set at
 * least once and ready is true. Every setter for these three re-evaluates the toggle. The airports
 * and airlines lists further down are separate option lists that never affect the toggle.
 */
package com.telletra.navigator.biometrics.presenter

import com.zenlabex.biometric.sdk.data.ConsentOption
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdk
import com.telletra.navigator.biometrics.view.enrollment.ToggleView
import com.telletra.navigator.util.CoroutineScopeHolder

class AirlineSelectionPresenter(
    private val view: ToggleView,
    biometricsSdk: BiometricsSdk,
) : CoroutineScopeHolder() {

    /**
     * Left uninitialized until a non-null list arrives. The getters and the toggle check test
     * isInitialized instead of reading the field.
     */
    private lateinit var selectedAirports: ArrayList<ConsentOption>
    private lateinit var selectedAirlines: ArrayList<ConsentOption>
    private var isReady = false

    private fun refreshToggleState() {
        view.setToggleChecked(
            ::selectedAirports.isInitialized &&
                    ::selectedAirlines.isInitialized &&
                    isReady
        )
    }

    fun setReady(ready : Boolean){
        isReady = ready
        refreshToggleState()
    }
    fun isReady(): Boolean{
        return isReady
    }

    fun setSelectedAirports(list: List<ConsentOption>?) {
        // A null list leaves the current selection unchanged, but the toggle is still refreshed.
        list?.let {
            if (!::selectedAirports.isInitialized) {
                selectedAirports = ArrayList()
            }
            selectedAirports.clear()
            selectedAirports.addAll(list)
        }
        refreshToggleState()
    }

    fun setSelectedAirlines(list: List<ConsentOption>?) {
        list?.let {
            if (!::selectedAirlines.isInitialized) {
                selectedAirlines = ArrayList()
            }
            selectedAirlines.clear()
            selectedAirlines.addAll(list)
        }
        refreshToggleState()
    }

    fun getSelectedAirlines(): ArrayList<ConsentOption> {
        // Before initialization a new empty list is returned, so changes made to it are not kept.
        // Afterwards the live list is returned.
        return if (::selectedAirlines.isInitialized) selectedAirlines else arrayListOf()
    }

    fun getSelectedAirports(): ArrayList<ConsentOption> {
        return if (::selectedAirports.isInitialized) selectedAirports else arrayListOf()
    }

    fun setSelection(selectedAirports: List<ConsentOption>?, selectedAirlines: List<ConsentOption>?) {
        // Ready is set before either list. On a fresh presenter, setSelection(null, listOf(a))
        // marks ready but leaves the toggle unchecked, because airports is still unset.
        if(selectedAirlines != null || selectedAirports != null)
            setReady(true)
        setSelectedAirports(selectedAirports)
        setSelectedAirlines(selectedAirlines)
    }

    fun notifyView(){
        view.showToggleHint()
    }

    private val airports = ArrayList<ConsentOption>()
    private val airlines = ArrayList<ConsentOption>()

    /**
     * Returns the internal list, not a copy.
     */
    fun setAirports(airports: List<ConsentOption>): ArrayList<ConsentOption> {
        this.airports.clear()
        this.airports.addAll(airports)
        return this.airports
    }

    fun setAirlines(airlines: List<ConsentOption>): ArrayList<ConsentOption> {
        this.airlines.clear()
        this.airlines.addAll(airlines)
        return this.airlines
    }

    fun getAirlines(): ArrayList<ConsentOption> {
        return airlines
    }

    fun getAirports(): ArrayList<ConsentOption> {
        return airports
    }
}
