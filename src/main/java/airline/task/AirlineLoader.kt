/*
 * Starts an AirlineFetchTask and defines the callback that receives its success or failure.
 */
package airline.task

import com.telletra.baggagelocator.data.model.Airline

object AirlineLoader {

    fun loadAirlines(callback: AirlineCallback) {
        AirlineFetchTask(callback).execute()
    }

    interface AirlineCallback {
        fun onSuccess(airlines: List<Airline>)
        fun onFailure()
    }
}
