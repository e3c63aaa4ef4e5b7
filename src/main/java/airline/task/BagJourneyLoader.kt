/*
 * Fetches a bag's journey by first running authorization and only then starting a BagJourneyTask
 * with the given tag, date, flight and airline. An authorization error goes straight to the
 * caller's onError, so the journey request is only sent after authorization succeeds.
 */
package airline.task

import com.telletra.baggagelocator.data.model.APIError
import com.telletra.baggagelocator.data.model.BaggageInfo

object BagJourneyLoader {

    fun fetchBagJourney(
        bagTagNumber: String,
        departureDate: String,
        flightNumber: String,
        callingAirline: String,
        callback: BagJourneyCallback
    ) {
        //Authorize
        AuthorizationLoader.authorize(object : AuthorizationLoader.AuthorizationCallback {
            override fun onSuccess(success: Boolean) {
                BagJourneyTask(
                    bagTagNumber,
                    departureDate,
                    flightNumber,
                    callingAirline,
                    callback
                ).execute()
            }

            override fun onError(apiError: APIError) {
                callback.onError(apiError)
            }

        })
    }

    interface BagJourneyCallback {
        fun onSuccess(bagInfo: BaggageInfo)
        fun onError(apiError: APIError)
    }

}
