/*
 * Starts a background airline fetch and reports the name-sorted list, or a failure, through
 * Callback on the main thread.
 */
package app.flight.xml

import com.telletra.caltarix.data.model.Airline

object AirlineRepository {

    interface Callback {

        fun onSuccess(airlines: List<Airline>)

        fun onFailure()
    }

    fun load(callback: Callback) {
        FetchAirlinesTask(callback).execute()
    }
}
