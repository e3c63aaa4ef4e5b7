/*
 * Shows the detail of one flight search result and acts as the view for a SearchPresenter. The
 * presenter is built lazily with this activity as its view and is asked to refresh the search in
 * onCreate. It then calls back into the SearchView methods, which switch between a loading
 * container, an error container and a scroll view of results. A try-again button re-runs the
 * search from values held in SearchSession, and an add-to-trip button hands the session's flight
 * detail to the presenter. Flights are offered to a trips dialog whose callbacks show snackbars
 * with undo actions that write through LocalRepository.
 */
package com.telletra.navigator.search.view

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.telletra.navigator.App
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.FlightSearchDetail
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.results.sort.SearchPresenter
import com.telletra.navigator.search.session.SearchSession
import com.telletra.navigator.search.view.contract.SearchView
import com.telletra.navigator.storage.SettingsStore
import com.telletra.navigator.trips.view.TripsListDialogFragment
import com.telletra.navigator.util.formatDisplayDateWeekdayFull
import com.telletra.navigator.util.getProgressDialog
import com.telletra.navigator.util.milesToKilometers
import kotlinx.android.synthetic.main.activity_flight_search_detail.*
import java.text.NumberFormat
import java.util.Locale

class FlightSearchDetailActivity : BaseActivity(), SearchView {
    /**
     * Built on first use in showNoResults; showEmptyState dismisses this same instance, so it is
     * never created just to be dismissed before it was shown.
     */
    private val progressDialogLazy: Dialog by lazy { getProgressDialog() }
    private val presenterLazy: SearchPresenter by lazy { SearchPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_flight_search_detail)
        // First access builds the presenter here, so every later presenter callback targets this
        // activity.
        presenterLazy.refreshSearch()
        super.onCreate(savedInstanceState)
    }

    /**
     * Count is passed to getString, so it is used as a string resource id, not as a number to
     * format.
     */
    override fun showTabCount(count: Int) {
        // Skips the snackbar once the activity is finishing or destroyed, so a late callback does
        // not touch views that are being torn down.
        if (!isFinishing && !isDestroyed) {
            Snackbar.make(
                findViewById(ViewIds.flightSearchContainer),
                getString(count),
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    override fun showMessage(title: String) {
        supportActionBar?.title = title
    }

    override fun showPhoneNumbers(stops: Int?, viaAirportCodes: List<String>) {
        // A null stops count selects the plain detail string. Exactly 1 picks the singular form,
        // and any other count, 0 included, picks the plural. Each form is filled with the count
        // and the via codes joined by a comma, e.g. 2 and [LHR, FRA] gives "LHR, FRA".
        val text: String = if (stops != null) {
            val stringId = if (stops == 1) {
                R.string.flight_search_item_detail_2_singular
            } else {
                R.string.flight_search_item_detail_2_plural
            }
            App.appContext.getString(
                stringId, stops,
                viaAirportCodes.joinToString(", ")
            )
        } else {
            App.appContext.getString(R.string.flight_search_item_detail_1)
        }
        supportActionBar?.subtitle = text
    }

    override fun showProgress() {
        if (!isFinishing && !isDestroyed) {
            scrollView.visibility = View.GONE
            loadingContainer.visibility = View.VISIBLE
            errorContainer.visibility = View.GONE
        }
    }

    override fun showNoResults() {
        if (!isFinishing && !isDestroyed) {
            progressDialogLazy.show()
        }
    }

    override fun showEmptyState() {
        if (!isFinishing && !isDestroyed) {
            progressDialogLazy.dismiss()
        }
    }

    override fun showFlights(flights: List<Flight>) {
        val tripsListDialogFragment = TripsListDialogFragment.newInstance(flights)
        // The lambda's flights parameter shadows the method argument; it holds the flights the
        // dialog reports as added.
        tripsListDialogFragment.setFlightsAddedListener { trip, flights ->
            onFlightsAddedToTrip(trip, flights)
        }
        tripsListDialogFragment.setTripSelectedListener { trip ->  onTripCreated(trip) }
        tripsListDialogFragment.show(supportFragmentManager, null)
    }

    override fun showSearchError(error: String) {
        if (!isFinishing && !isDestroyed) {
            // Empty or whitespace-only messages fall back to the generic search error text.
            if (error.isBlank()) {
                showErrorResource(R.string.flight_search_error)
            } else {
                showErrorView(error)
            }
        }
    }

    private fun showErrorResource(stringId: Int) {
        showErrorView(getString(stringId))
    }

    /**
     * Makes the error container the only visible one of the three containers, matching
     * showProgress and showSearchResult, which each leave exactly one visible.
     */
    private fun showErrorView(error: String) {
        scrollView.visibility = View.GONE
        loadingContainer.visibility = View.GONE
        errorContainer.visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.errorImageView).setImageResource(R.drawable.ic_cloud)
        findViewById<TextView>(ViewIds.errorView).text = error
        errorButton.text = getString(R.string.try_again)
        errorButton.setOnClickListener {
            // The retry reads SearchSession when the button is clicked, not when the error is
            // shown, so it uses whatever the session holds at that moment.
            val flightSearchDetail = SearchSession.flightSearchDetail
            val departureDate = SearchSession.departureDate
            val departureAirportCode = SearchSession.departureAirport?.code
            val arrivalAirportCode = SearchSession.arrivalAirport?.code
            val isReturnTrip = SearchSession.isRoundTrip
            // The return date may stay null and is passed through as is. If any of the other four
            // values is missing, the click does nothing.
            if (flightSearchDetail != null && departureDate != null
                && departureAirportCode != null && arrivalAirportCode != null
            ) {
                presenterLazy.search(
                    flightSearchDetail, departureDate, SearchSession.returnDate,
                    departureAirportCode, arrivalAirportCode, isReturnTrip
                )
            }
        }
    }

    override fun showSearchResult(flightSearchDetail: FlightSearchDetail) {
        if (!isFinishing && !isDestroyed) {
            departureLayout.findViewById<ImageView>(R.id.imagePlane).setImageResource(R.drawable.ic_plane_departing)
            departureLayout.findViewById<TextView>(R.id.textDeparture).setText(R.string.departure)
            // Date text comes from getBestDate on the departure, formatted with the full weekday.
            departureLayout.findViewById<TextView>(R.id.textDate).text =
                flightSearchDetail.departure.getBestDate().formatDisplayDateWeekdayFull()
            recyclerViewResults.adapter = FlightLegAdapter(flightSearchDetail.legs)
            recyclerViewResults.layoutManager = LinearLayoutManager(App.appContext)
            arrivalLayout.findViewById<ImageView>(R.id.imagePlane).setImageResource(R.drawable.ic_plane_arriving)
            arrivalLayout.findViewById<TextView>(R.id.textDeparture).setText(R.string.arrival)
            arrivalLayout.findViewById<TextView>(R.id.textDate).text =
                flightSearchDetail.arrival.getBestDate().formatDisplayDateWeekdayFull()

            // Leg distances are strings; any that do not parse count as 0, and null legs give 0.
            // For example, "500" and "abc" sum to 500.
            val totalDistance = flightSearchDetail.legs?.sumOf { leg ->
                leg.distance.toIntOrNull() ?: 0
            } ?: 0
            // A zero total, whether from no legs or no parseable distances, shows "N/A" instead of
            // a formatted distance.
            if (totalDistance != 0) {
                textDistance.visibility = View.VISIBLE
                textDistance.text = formatDistance(totalDistance)
            } else {
                textDistance.text = "N/A"
            }

            // Turns a colon-separated duration into hours and minutes, e.g. "02:35" becomes
            // "02h35m".
            textDuration.text = flightSearchDetail.duration.replace(':', 'h') + "m"

            buttonAddToTrip.setOnClickListener {
                // Reads the session's detail rather than the showSearchResult argument. Nothing is
                // added if the detail or the departure date is missing.
                val flightSearchDetail = SearchSession.flightSearchDetail
                val departureDate = SearchSession.departureDate

                if (flightSearchDetail != null && departureDate != null) {
                    presenterLazy.addFlightToTrip(flightSearchDetail, departureDate)
                }

            }

            // Revealed last, after every field above is filled.
            scrollView.visibility = View.VISIBLE
            loadingContainer.visibility = View.GONE
            errorContainer.visibility = View.GONE
        }
    }

    private fun onFlightsAddedToTrip(trip: Trip, flights: List<Flight>) {
        val snackbar = Snackbar.make(
            findViewById(ViewIds.flightSearchContainer),
            String.format(getString(R.string.flight_added_to_trip_success), trip.name),
            Snackbar.LENGTH_LONG
        )
        snackbar.setAction(R.string.undo, UndoFlightsAddedListener(trip, flights))
        snackbar.show()
    }

    private fun onTripCreated(trip: Trip) {
        val snackbar = Snackbar.make(
            findViewById(ViewIds.flightSearchContainer),
            getString(R.string.trip_created_success),
            Snackbar.LENGTH_LONG
        )
        snackbar.setAction(R.string.undo, UndoTripCreatedListener(trip))
        snackbar.show()
    }

    /**
     * The summed distance is treated as miles. It is kept as is when the settings ask for miles,
     * otherwise it is converted with milesToKilometers, and the matching unit string is chosen.
     */
    private fun formatDistance(totalDistance: Int): String {
        val isMiles: Boolean = SettingsStore(App.appContext).isDistanceMiles()
        val resId: Int
        var distance: Int = totalDistance
        if (isMiles) {
            resId = R.string.flight_search_item_leg_total_distance_in_miles
        } else {
            distance = milesToKilometers(distance)
            resId = R.string.flight_search_item_leg_total_distance_in_kilometers
        }
        return App.appContext.getString(resId, formatNumber(distance))
    }

    private fun formatNumber(number: Int): String {
        // Applies the device locale's digit grouping, e.g. 1234 gives "1,234" under US English.
        return NumberFormat.getInstance(Locale.getDefault()).format(number)
    }

    private class UndoTripCreatedListener(private val trip: Trip) : View.OnClickListener {
        override fun onClick(view: View) {
            LocalRepository.instance.saveTrip(trip)
        }
    }

    private class UndoFlightsAddedListener(
        private val trip: Trip,
        private val flights: List<Flight>
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // Removes every flight equal to one that was just added, then saves the trip together
            // with its remaining flights.
            trip.flights.removeAll(flights)
            LocalRepository.instance.saveTripWithFlights(trip)
        }
    }
}
