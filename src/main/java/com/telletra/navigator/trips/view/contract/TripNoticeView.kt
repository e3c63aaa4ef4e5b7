package com.telletra.navigator.trips.view.contract

import com.telletra.navigator.data.model.WeatherInfo

/**
 * Contract for a trip notice dialog that shows weather, a title and messages per airport, reacts
 * to delete and share clicks, and can hide itself.
 */
interface TripNoticeView {

    fun onDeleteClick()
    fun onShareClick()
    fun showTrip(weatherInfo: WeatherInfo?)
    fun showTitle(title: String)
    fun showMessage(airport: String, message: String)
    fun hideDialog()
}
