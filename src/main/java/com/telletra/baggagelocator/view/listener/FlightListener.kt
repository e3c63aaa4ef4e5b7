package com.telletra.baggagelocator.view.listener

import com.telletra.baggagelocator.data.model.APIError
import com.telletra.baggagelocator.data.model.BaggageInfo

/**
 * Interface defining callbacks to perform actions during the baggage request flight workflow.
 */
interface FlightListener {

    /**
     * onRefresh state.
     */
    fun onRefresh()

    /**
     * error state.
     */
    fun onError(error: APIError)

    /**
     * Flight loaded and listed.
     */
    fun onLoaded(baggageInfo: BaggageInfo)
}
