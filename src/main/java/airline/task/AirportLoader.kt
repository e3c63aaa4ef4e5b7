/*
 * Starts an airport search with an empty query and defines its result callback.
 */
package airline.task

import com.telletra.baggagelocator.data.model.Airport

object AirportLoader {

    fun loadAirports(callback: AirportCallback) {
        AirportFetchTask("", callback).execute()
    }

    interface AirportCallback {
        fun onSuccess(airports: List<Airport>)
        fun onFailure()
    }
}
