/*
 * Drives a FlightStatusView from two CaltaRixSdk calls: a flight status lookup narrowed to one
 * route, and an email alert subscription. Each method sets a view state first, then passes the SDK
 * a callback whose onSuccess or onError picks the next state. The presenter keeps no state of its
 * own besides the view.
 */
package com.telletra.navigator.caltarix.alert

import android.util.Patterns
import com.telletra.caltarix.data.model.APIError
import com.telletra.caltarix.data.model.EmailAlertRequest
import com.telletra.caltarix.data.model.EmailAlertResponse
import com.telletra.caltarix.data.model.FlightStatus
import com.telletra.navigator.caltarix.view.status.FlightStatusView
import com.telletra.navigator.storage.SettingsStore
import app.caltarix.CaltaRixSdk
import app.flight.xml.EmailAlertRepository
import app.flight.xml.FlightStatusRepository
import java.util.Date

class FlightAlertPresenter(val view: FlightStatusView) {

    /**
     * Clears the view before the lookup, so it stays empty when no returned status matches both
     * airport codes. Each match is shown through its own call with a one-element list, so two
     * matches mean two calls.
     */
    fun searchFlightStatus(flightNumber: String, airlinesCode: String, departureDate: Date, departureAirportCode: String, arrivalAirportCode: String) {
        view.showEmptyState()
        CaltaRixSdk.fetchFlightStatus(flightNumber, airlinesCode, departureDate, object : FlightStatusRepository.Callback {
            override fun onSuccess(flightStatusList: List<FlightStatus>?) {
            // Only statuses for the requested route are shown
            for(flightStatus in flightStatusList.orEmpty()) {
                if(departureAirportCode == flightStatus.scheduledDepartureAirportCode
                    && arrivalAirportCode == flightStatus.scheduledArrivalAirportCode) {
                    val result = listOf(flightStatus)
                    view.showFlightStatuses(result)
                }
            }
            }
            override fun onError(apiError: APIError) {
                view.showFlightStatusError(apiError)
            }
        })
    }

    /**
     * Checks the address against the platform email pattern before anything is sent. An invalid
     * address only triggers showError. A valid one shows progress and sends a departure-mode
     * request that carries the first name from SettingsStore.
     */
    fun subscribeEmailAlert(email: String, flightNumber: String, airlinesCode: String, airportCode: String, departureDate: Date) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view.showError()
        } else {
            view.showProgress()
            val emailAlertRequest =
                EmailAlertRequest(EmailAlertRequest.FlyingMode.DEPARTURE,
                    airportCode,
                    airlinesCode,
                    flightNumber,
                    departureDate,
                    "",
                    email,
                    SettingsStore().getFirstName())

            CaltaRixSdk.submitEmailAlert(emailAlertRequest, object : EmailAlertRepository.Callback {
                override fun onSuccess(emailAlertResponse: EmailAlertResponse) {
                    view.showNoFlights()
                }

                override fun onError(error: String) {
                    view.hideProgress()
                }
            })
        }

    }
}
