/*
 * Drives a trip notice view for one trip. showImage looks up destination info on an IO coroutine
 * and hands the first image URL to the view on the main thread. showWeather requests the forecast
 * for the trip's relevant upcoming airport in the units picked by imperialUnits, so that flag must
 * be set before the call. saveTrip turns the trip's flights into summaries held in
 * RecentTripStore, while refresh clears that store and FlightLegStore.
 */
package com.telletra.navigator.trip.editor

import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.RecentTripAndFlights
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.data.model.WeatherInfo
import com.telletra.navigator.data.web.CityForecastFetcher
import com.telletra.navigator.data.web.DestinationInfoRepository
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.session.FlightLegStore
import com.telletra.navigator.session.RecentTripStore
import com.telletra.navigator.trips.view.contract.TripNoticeView
import com.telletra.navigator.util.loungeAirport
import com.telletra.navigator.util.relevantUpcomingAirport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TripDetailPresenter(val view: TripNoticeView, var trip: Trip) {

    /**
     * Read only by showWeather; false selects metric units.
     */
    var imperialUnits = false

    fun refresh() {
        FlightLegStore.clear()
        RecentTripStore.clearRecentTrip()
    }

    fun showImage(airport: Airport) {
        val destinationInfoRepository = DestinationInfoRepository.instance
        var mImageUrl = ""

        // The repository lookup runs on the IO dispatcher and switches to Main before the view is
        // touched; nothing is shown when no info is found or its image list is empty.
        CoroutineScope(Dispatchers.IO).launch {
            var mDestinationItinerary = destinationInfoRepository.getDestinationInfo(airport)
            if (mDestinationItinerary != null) {
                withContext(Dispatchers.Main) {
                    val urls = mDestinationItinerary!!.imagesList
                    if (urls.size > 0) {
                        mImageUrl = urls[0]
                        view.showTitle(mImageUrl)
                    }
                }
            }
        }
    }

    /**
     * Produces one flight summary per trip flight, in trip order, through
     * LocalRepository.toFlightSummary.
     */
    private fun buildItinerary(trip: Trip): RecentTripAndFlights {
        val upcoming = RecentTripAndFlights()
        for (f in trip.flights) {
            val summaries = upcoming.flights
            summaries.add(LocalRepository.instance.toFlightSummary(f))
        }
        return upcoming
    }

    fun openTripForm() {
        view.onDeleteClick()
    }

    fun saveTrip() {
        FlightLegStore.clear()
        // FlightLegStore is cleared before the new itinerary is stored. onShareClick is called
        // only when the trip had at least one flight, since the itinerary holds exactly one
        // summary per flight.
        RecentTripStore.recentTrip = buildItinerary(trip)
        if (!RecentTripStore.recentTrip.flights.isEmpty()) {
            view.onShareClick()
        }
    }

    fun onEditClick() {
        view.hideDialog()
    }

    fun showAirportLocation() {
        val airport = trip.loungeAirport
        view.showMessage(airport.code, airport.name)
    }

    fun showWeather() {
        val airport = trip.relevantUpcomingAirport
        val units =
            if (imperialUnits) CityForecastFetcher.UnitSystem.IMPERIAL else CityForecastFetcher.UnitSystem.METRIC
        CityForecastFetcher.fetchForecast(
            airport.name,
            units,
            object : CityForecastFetcher.ForecastCallback {
                override fun onSuccess(weather: WeatherInfo) {
                    view.showTrip(weather)
                }

                // A failed fetch still reaches the view, as showTrip with null.
                override fun onFailure() {
                    view.showTrip(null)
                }
            })
    }


}
