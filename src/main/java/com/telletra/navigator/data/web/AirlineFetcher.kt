/*
 * Starts an AirlineFetchTask, which reports the fetched airlines, or a failure, through
 * AirlinesCallback.
 */
package com.telletra.navigator.data.web

import com.telletra.navigator.data.model.Airline

object AirlineFetcher {

    interface AirlinesCallback {
        fun onSuccess(airlines: List<Airline>)
        fun onFailure()
    }

    fun fetchAirlines(callback: AirlinesCallback) {
        AirlineFetchTask(callback).execute()
    }

}
