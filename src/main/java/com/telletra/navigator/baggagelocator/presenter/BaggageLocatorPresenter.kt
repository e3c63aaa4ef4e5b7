/*
 * Collects four baggage search inputs (bag tag, flight number, calling airline and date) and,
 * after each change, tells the view whether all of them are set. loadAirlines passes the fetched
 * airline list to the view, or calls onClose if the fetch fails. Each setter stores its value
 * before calling updateSubmitState, so the check sees the new value. setDate also sends the date
 * to view.onError, formatted as year-month-day with zero padding. submitSearch passes the current
 * values to the view without checking them.
 */
package com.telletra.navigator.baggagelocator.presenter

import com.telletra.navigator.baggagelocator.view.callbacks.LocatorListener
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.web.AirlineFetcher
import app.util.dayOfMonth
import app.util.month
import app.util.year
import java.util.Calendar
import java.util.Date

class BaggageLocatorPresenter(val view: LocatorListener) {

    /**
     * Stays null until a date is set. While it is null the search counts as incomplete, and
     * submitSearch uses the current date instead.
     */
    private var selectedDate: Calendar? = null

    private var bagTagNumber : String = ""

    private var flightNumber: String = ""

    private var callingAirline: String = ""
    fun loadAirlines() {
        AirlineFetcher.fetchAirlines(object : AirlineFetcher.AirlinesCallback {
            override fun onSuccess(airlines: List<Airline>) {
                view.showAirlines(airlines.toMutableList())
            }

            override fun onFailure() {
                view.onClose()
            }
        })
    }

    fun setFlightNumber(flightNumber: String) {
        this.flightNumber = flightNumber
        updateSubmitState()
    }

    fun setBagTagNumber(bagTagNumber: String) {
        this.bagTagNumber = bagTagNumber
        updateSubmitState()
    }

    fun setCallingAirline(callingAirline: String) {
        this.callingAirline = callingAirline
        updateSubmitState()
    }

    fun showDatePicker() {
        // Opens the picker at the selected date if there is one, otherwise at today's date.
        selectedDate?.let {
            view.onPositionChanged(it.year(), it.month(), it.dayOfMonth())
        } ?: run {
            val now = Calendar.getInstance()
            view.onPositionChanged(now.year(), now.month(), now.dayOfMonth())
        }
    }

    fun setDate(year: Int, month: Int, day: Int) {
        // set(year, month, day) replaces only the date fields, so the time of day is the moment
        // setDate was called.
        selectedDate = Calendar.getInstance().apply {
            set(year, month, day)
        }
        view.onError(formatSelectedDate())
        updateSubmitState()
    }

    fun setDate(date: Date) {
        selectedDate = Calendar.getInstance().apply { time = date }
        view.onError(formatSelectedDate())
        updateSubmitState()
    }

    fun submitSearch() {
        val date = selectedDate?.time ?: Date()
        view.onFlightSelected(bagTagNumber, date, flightNumber, callingAirline)
    }

    // Tells the view whether all search fields are filled in
    private fun updateSubmitState() {
        if (bagTagNumber.isEmpty() || callingAirline.isEmpty() || flightNumber.isEmpty() || selectedDate == null) {
            view.showLoading()
        } else {
            view.refresh()
        }
    }

    private fun formatSelectedDate(): String {
        return selectedDate?.let {
            val year = it.year()
            // One is added to month() before padding, so a month value of 0 becomes "01". When no
            // date is set, the result is an empty string.
            val month = String.format("%02d", it.month() + 1)
            val day = String.format("%02d", it.dayOfMonth())
            "$year-$month-$day"
        } ?: ""
    }
}
