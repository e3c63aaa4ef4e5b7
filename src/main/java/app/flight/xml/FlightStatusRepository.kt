/*
 * Starts a flight-status lookup for one flight number, airline and departure date. The task
 * reports a list on success or an APIError otherwise, and FlightStatusTask only ever calls
 * onSuccess with a non-null list.
 */
package app.flight.xml

import com.telletra.caltarix.data.model.APIError
import com.telletra.caltarix.data.model.FlightStatus
import java.util.Date

object FlightStatusRepository {

    interface Callback {

        fun onSuccess(flightStatuses: List<FlightStatus>?)

        fun onError(error: APIError)
    }

    fun fetchFlightStatus(
            flightNumber: String,
            airlineCode: String,
            departureDate: Date,
            callback: Callback
    ) {
        FlightStatusTask(flightNumber, airlineCode, departureDate, callback).execute()
    }
}
