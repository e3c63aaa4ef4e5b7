/*
 * Builds two lists of trip sections from the local repository on a background thread and passes
 * them to the callback on the main thread. Recent sections come from tracked trips, whose flight
 * dates are moved forward. Suggested sections come from past trips converted to flight summaries.
 * Both builders skip a section whose flights all appear in sections accepted earlier. Recent
 * flights are edited in place on the objects returned by trackedTrips.
 */
package com.telletra.navigator.loader

import android.os.AsyncTask
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.RecentTripAndFlights
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.model.RecentFlight
import com.telletra.navigator.model.RecentTrip
import com.telletra.navigator.util.addDaysFromStart
import com.telletra.navigator.util.applyServerHour
import com.telletra.navigator.util.daysBetween
import com.telletra.navigator.util.format24HourTime
import java.util.Date

/**
 * AsyncTask to build the recent and the suggested trips.
 */
class TripsLoadTask(private val callback: RecentTripsLoader.Callback) :
    AsyncTask<Void?, Void?, TripsLoadTask.Result>() {
    override fun doInBackground(vararg params: Void?): Result {
        return Result(buildRecentSections(), buildTripSections())
    }

    private fun buildTripSections(): List<RecentTripAndFlights> {
        val sections: MutableList<RecentTripAndFlights> = ArrayList()
        val localRepo: LocalRepository = LocalRepository.instance
        val pastTrips: List<Trip> = localRepo.getPastTrips()
        for (trip: Trip in pastTrips) {
            val recentSection: RecentTripAndFlights =
                RecentTripAndFlights()
            // Each suggested section gets a new RecentTrip stamped with the current time. Only the
            // past trip's flights are carried over.
            recentSection.trip = RecentTrip().apply { creationDate = Date() }
            for (flight: Flight in trip.flights) {
                recentSection.flights.add(localRepo.toFlightSummary(flight))
            }
            val uniqueFlights: MutableList<RecentFlight> = ArrayList()
            for (existingRecentSection: RecentTripAndFlights in sections) {
                uniqueFlights.addAll(existingRecentSection.flights)
            }
            // Depends on RecentFlight equality. Example: if earlier sections hold flights A and B,
            // a trip with only A is dropped, while a trip with A and C is kept. A trip with no
            // flights is always contained, so it is never added.
            if (!uniqueFlights.containsAll(recentSection.flights)) {
                sections.add(recentSection)
            }
        }
        return sections
    }

    /**
     * Builds a list of recent trips from the tracked trips found inside the local store.
     *
     * @return list of recent trips with flights in them.
     */
    private fun buildRecentSections(): List<RecentTripAndFlights> {
        val recentSections: MutableList<RecentTripAndFlights> =
            ArrayList()
        val localRepo: LocalRepository = LocalRepository.instance
        for (trackedTrip: RecentTripAndFlights in localRepo.trackedTrips) {
            val uniqueFlights: MutableList<RecentFlight> = ArrayList()
            for (existingRecentSection: RecentTripAndFlights in recentSections) {
                uniqueFlights.addAll(existingRecentSection.flights)
            }
            // Same duplicate rule as the suggested list: the section is skipped only if every
            // flight already appears. A tracked trip with no flights is therefore skipped too.
            if (uniqueFlights.containsAll(trackedTrip.flights)) {
                continue
            }
            for (flight: RecentFlight in trackedTrip.flights) {
                // retCal is a new Date for each flight. The extension calls below change it, and
                // at the end it becomes the flight's arrival time.
                val retCal: Date = Date()
                retCal.addDaysFromStart()
                // The trip span in days, kept so the arrival can be set the same number of days
                // after the moved departure.
                val tripDays: Int =
                    flight.arrivalTime.daysBetween(flight.departureTime)
                val daysFromToday: Int =
                    flight.flightDate.daysBetween(retCal)
                // When daysBetween gives 2 or less, the flight is left unchanged.
                if (daysFromToday <= 2) {
                    continue
                }
                val formattedTimeLocal: String = flight.departureTime.format24HourTime()
                // If the time is more than two days from today, then update the date but keeping time as is.
                retCal.applyServerHour(formattedTimeLocal)
                // Date(retCal.time) takes a copy because retCal keeps changing. Departure time and
                // flight date get the same moment.
                flight.departureTime = Date(retCal.time)
                retCal.applyServerHour(formattedTimeLocal)
                flight.flightDate = Date(retCal.time)
                val arrivalTimeFormatted: String =
                    flight.arrivalTime.format24HourTime()
                retCal.addDaysFromStart(tripDays)
                retCal.applyServerHour(arrivalTimeFormatted)
                // retCal itself, not a copy, becomes the arrival time. It is never reused, because
                // each flight creates its own.
                flight.arrivalTime = retCal
            }
            // The section is added even if every flight was within two days and left unchanged.
            recentSections.add(trackedTrip)
        }
        return recentSections
    }

    /**
     * Runs on the main thread and passes recent first, then suggested.
     */
    override fun onPostExecute(result: Result) {
        this.callback.onRecentTripsLoaded(result.recent, result.suggested)
    }

    /**
     * Result class to hold the recent and suggested trips.
     */
    data class Result(
        var recent: List<RecentTripAndFlights> = ArrayList(),
        var suggested: List<RecentTripAndFlights> = ArrayList()
    )
}
