/*
 * Starts an airport fetch with an empty search query and reports the result, or a failure, through
 * Callback.
 */
package app.flight.xml

import com.telletra.caltarix.data.model.Airport

object AirportRepository {

    interface Callback {

        fun onSuccess(airports: List<Airport>)

        fun onFailure()
    }

    fun load(callback: Callback) {
        FetchAirportsTask("", callback).execute()
    }
}
