/*
 * Runs one baggage lookup: it tells the view a refresh has started, then asks BagJourneyLoader for
 * the journey using the current SearchState criteria. The result, success or error, is passed back
 * to that same view.
 */
package app.presenter

import airline.task.BagJourneyLoader
import app.state.SearchState
import com.telletra.baggagelocator.data.model.APIError
import com.telletra.baggagelocator.data.model.BaggageInfo
import com.telletra.baggagelocator.view.listener.FlightListener

class BaggagePresenter(val view: FlightListener) {
    fun loadBaggage() {
        view.onRefresh()
        // The arguments go in the order origin, formatted date, airline, destination.
        BagJourneyLoader.fetchBagJourney(
            SearchState.origin,
            SearchState.getFormattedDate(),
            SearchState.airline,
            SearchState.destination,
            object : BagJourneyLoader.BagJourneyCallback {
                override fun onSuccess(baggageInfo: BaggageInfo) {
                    view.onLoaded(baggageInfo)
                }

                override fun onError(apiError: APIError) {
                    view.onError(apiError)
                }
            })
    }
}
