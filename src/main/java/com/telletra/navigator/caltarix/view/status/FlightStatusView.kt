/*
 * Display contract for flight status results: progress, the fetched list, and separate empty,
 * no-flights, API-error and generic-error states.
 */
package com.telletra.navigator.caltarix.view.status

import com.telletra.caltarix.data.model.APIError
import com.telletra.caltarix.data.model.FlightStatus

interface FlightStatusView {
    fun showProgress()

    fun hideProgress()

    fun showFlightStatuses(flightStatuses: List<FlightStatus>)

    fun showEmptyState()

    fun showFlightStatusError(apiError: APIError)

    fun showError()

    fun showNoFlights()
}
