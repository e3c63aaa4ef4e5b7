/*
 * Edits one trip in place for a trip flights view. initialize must run first, because it stores a
 * snapshot of the name and a copy of the flight list in originalTrip. Later checks compare the
 * trip against that snapshot to decide whether saving is enabled and whether closing may go ahead.
 * Removed flights are stacked with their positions so they can be restored, and save persists each
 * of them before the trip. Adding a flight to an unnamed trip starts an asynchronous name
 * suggestion.
 */
package com.telletra.navigator.trip.editor

import com.telletra.navigator.App
import com.telletra.navigator.R
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.FlightStop
import com.telletra.navigator.data.model.Leg
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.loader.CityInfoLoader
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.model.CityInfo
import com.telletra.navigator.trips.view.contract.TripFlightsView

class TripFormPresenter(val view: TripFlightsView, val trip: Trip) {
    private val deletedFlights = mutableListOf<RemovedFlight>()
    private lateinit var originalTrip: Trip

    fun initialize() {
        originalTrip = Trip()
        originalTrip!!.name = trip!!.name
        originalTrip!!.flights = ArrayList(trip!!.flights)
        view.showTrip(trip)
        view.showFlights(trip!!.flights)
    }

    /**
     * An empty name stops here after showLoading, so nothing is written.
     */
    fun save() {
        if (trip!!.name.isEmpty()) {
            view.showLoading()
            return
        }
        val itDeletedFlights: Iterator<*> = deletedFlights!!.iterator()
        while (itDeletedFlights.hasNext()) {
            val deleted: RemovedFlight? = itDeletedFlights.next() as RemovedFlight?
            LocalRepository.instance.saveFlightStatus(deleted!!.flight)
        }
        if (trip!!.flights.isEmpty()) LocalRepository.instance.saveTrip(trip) else LocalRepository.instance.saveTripWithFlights(trip)
        // The new snapshot refers to the trip's own flight list rather than a copy.
        originalTrip = Trip()
        originalTrip!!.name = trip!!.name
        originalTrip!!.flights = trip!!.flights
        view.close()
    }

    fun restoreTripName() {
        val tripName: String? = originalTrip!!.name
        if (tripName != null) {
            if (tripName!!.isNotEmpty()) {
                onNameChanged(tripName)
            }
        }
    }

    /**
     * Returns -1 when nothing was removed. Otherwise it reinserts the most recent removal at its
     * recorded position and returns that position. Removing at 2 and then at 0 restores 0 first
     * and then 2, so each position fits the list as it stands at that moment.
     */
    fun restoreLastRemovedFlight(): Int {
        if (deletedFlights!!.isEmpty()) return -1
        val removedFlight: RemovedFlight = deletedFlights!!.last()
        val position: Int = removedFlight!!.position
        trip!!.flights.add(position, removedFlight.flight)
        deletedFlights!!.remove(removedFlight)
        return position
    }

    fun onNameChanged(text: String) {
        trip!!.name = text
        updateSaveButton()
    }

    private fun suggestName(fs: FlightStop?) {
        if (fs == null) return
        val airport: Airport = fs.airport
        // The name comes from the trip_form_name resource, using the city name when it is found
        // and the airport name otherwise. Both paths refresh the view and the save button.
        CityInfoLoader().load(airport.code, object : CityInfoLoader.CityInfoCallback {
            override fun onLoaded(result: CityInfo) {
                trip.name = App.appContext.getString(R.string.trip_form_name, result.cityName)
                view.showTrip(trip)
                updateSaveButton()
            }

            override fun onNotFound() {
                trip.name = App.appContext.getString(R.string.trip_form_name, airport.name)
                view.showTrip(trip)
                updateSaveButton()
            }
        })
    }

    /**
     * Acts only while the name is empty, and uses the arrival of the first flight's last leg; a
     * missing flight, leg or arrival leaves the name unchanged.
     */
    private fun suggestNameFromArrival() {
        if (trip.name.isNotEmpty()) return
        val flight: Flight? = trip.flights.firstOrNull()
        val lastLeg: Leg? = flight?.legs?.lastOrNull()
        val arrival: FlightStop? = lastLeg?.arrival
        suggestName(arrival)
    }

    /**
     * Flights are matched by id. With ids [5, 7], saving 7 replaces index 1, and saving 9 appends
     * it at index 2.
     */
    fun saveFlight(toSave: Flight) {
        var index = 0
        var found = false
        for (flight in trip!!.flights) {
            if (flight.id == toSave.id) {
                found = true
                break
            }
            index++
        }
        if (found && index > -1) {
            trip!!.flights.set(index, toSave)
        } else {
            trip!!.flights.add(toSave)
        }
        view.showFlights(trip!!.flights)
        suggestNameFromArrival()
        updateSaveButton()
    }

    fun removeFlight(toDelete: Flight, position: Int) {
        trip!!.flights.remove(toDelete)
        deletedFlights!!.add(RemovedFlight(position, toDelete))
        view.showRetry()
        updateSaveButton()
    }

    fun onClose() {
        // The view closes at once when nothing changed, the name is empty or no flights remain;
        // otherwise showEmpty is called. updateSaveButton applies the same test to toggle editing.
        if (trip!!.equals(originalTrip) || trip.name.isEmpty() || trip!!.flights.isEmpty()) {
            view.close()
        } else {
            view.showEmpty()
        }
    }

    private fun updateSaveButton() {
        if (trip!!.equals(originalTrip) || trip.name.isEmpty() || trip!!.flights.isEmpty()) {
            view.disableEditing()
        } else {
            view.enableEditing()
        }
    }

    private class RemovedFlight(
        val position: Int,
        val flight: Flight
    )
}
