/*
 * Loads an airport's GoldTrack info through SdkConfig and reports the outcome to the view it was
 * built with.
 */
package sdk.services.goldtrack.presenter

import app.resources.SdkConfig
import app.sdk.model.APIError
import app.sdk.model.GoldTrackAirportInfo
import app.sdk.service.AirportService
import com.telletra.navigator.goldtrack.view.GoldTrackView

class GoldTrackPresenter(val view: GoldTrackView) {

    /**
     * The view shows loading first; exactly one of showInfo and showError follows.
     */
    fun loadGoldTrack(airportCode: String, callingAirline: String) {
        view.showLoading()
        // The anonymous callback turns each SDK result into a call on the same view. The presenter
        // keeps no state of its own.
        SdkConfig.fetchAirport(airportCode, callingAirline, object : AirportService.AirportCallback {
            override fun onSuccess(airportInfo: GoldTrackAirportInfo) {
                view.showInfo(airportInfo)
            }

            override fun onError(apiError: APIError) {
                view.showError(apiError)
            }
        })
    }
}
