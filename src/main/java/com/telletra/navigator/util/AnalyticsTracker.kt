/*
 * Sends app usage events to Firebase Analytics. Each public method maps one user action to a fixed
 * event name and, where the action has details, a Bundle of string parameters under fixed keys.
 * All methods share one lazily created analytics instance, so no setup call is needed and the
 * methods may be called in any order.
 */
package com.telletra.navigator.util

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.telletra.navigator.App
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport

/**
 * The context defaults to the application context, so by default the tracker can be created
 * anywhere and holds no Activity reference.
 */
class AnalyticsTracker(val context: Context = App.appContext) {

    /**
     * Fetched on the first logging call, not at construction.
     */
    private val analytics by lazy { FirebaseAnalytics.getInstance(context) }

    fun trackAddTrip() {
        analytics.logEvent("and_didAddTrip", null)
    }

    fun trackLoungeSearch(airportName: String) {
        analytics.logEvent("and_didSearchForLounge", Bundle().apply {
            putString("and_loungeSearchKey", airportName)
        })
    }

    fun trackLoungeAirportTap(airportCode: String) {
        analytics.logEvent("and_didTapLoungeAirport", Bundle().apply {
            putString("and_airportCodeKey", airportCode)
        })
    }

    fun trackScreen(screen: Screen) {
        // TRIP_DETAIL maps to null, so opening trip details logs nothing. The when covers every
        // constant, so a new Screen constant will not compile until it is mapped here.
        val event = when (screen) {
            Screen.TRIPS -> "and_didTapTrips"
            Screen.TRIP_DETAIL -> null
            Screen.FLIGHT_SEARCH -> "and_didTapFlightSearch"
            Screen.LOUNGES -> "and_didTapLounges"
            Screen.FLIGHT_STATUS -> "and_didTapFlightStatus"
            Screen.BAGGAGE_LOCATOR -> "and_didTapBaggageLocator"
            Screen.PROFILE -> "and_didTapProfile"
        }
        event?.run { analytics.logEvent(this, null) }
    }

    fun trackLoungeFilter(airportCode: String, cabinClass: String) {
        analytics.logEvent("and_didApplyLoungeFilter", Bundle().apply {
            putString("and_airportCodeKey", airportCode)
            putString("and_cabinClassKey", cabinClass)
        })
    }

    /**
     * Logs the same event name and keys as trackFlightSearchByCode, so reports cannot tell the two
     * calls apart. Here the codes are read from the Airport objects.
     */
    fun trackFlightSearch(departureAirport: Airport, arrivalAirport: Airport) {
        analytics.logEvent("and_didSearchForFlight", Bundle().apply {
            putString("and_airportFromKey", departureAirport.code)
            putString("and_airportToKey", arrivalAirport.code)
        })
    }

    fun trackFlightStatusByRoute(departureAirport: Airport, arrivalAirport: Airport) {
        analytics.logEvent("and_didSearchForFlightStatusByRoute", Bundle().apply {
            putString("and_airportFromKey", departureAirport.code)
            putString("and_airportToKey", arrivalAirport.code)
        })
    }

    fun trackFlightSearchByCode(departureAirportCode: String, arrivalAirportCode: String) {
        analytics.logEvent("and_didSearchForFlight", Bundle().apply {
            putString("and_airportFromKey", departureAirportCode)
            putString("and_airportToKey", arrivalAirportCode)
        })
    }

    /**
     * Logs the name exactly as given, with no parameters; the caller supplies the full event name.
     */
    fun trackEvent(event: String) {
        analytics.logEvent(event, null)
    }

    fun trackFlightStatusByNumber(airline: Airline, flightNumber: String) {
        analytics.logEvent("and_didSearchForFlightStatusByFlightNum", Bundle().apply {
            putString("and_airlineKey", airline.code)
            putString("and_flightNumberKey", flightNumber)
        })
    }

    fun trackCallButton(phoneNumber: String) {
        analytics.logEvent("and_didTapCallButton", Bundle().apply {
            putString("and_phoneNumberKey", phoneNumber)
        })
    }

    /**
     * trackScreen chooses events from the constant itself; screenName is not read in this file.
     */
    enum class Screen(val screenName: String) {
        TRIPS("Trips"),
        TRIP_DETAIL("Trip Details"),
        FLIGHT_SEARCH("Flight Search"),
        LOUNGES("Lounges"),
        FLIGHT_STATUS("Flight Status"),
        BAGGAGE_LOCATOR("Bag Locator"),
        PROFILE("Profile")
    }

}
