/*
 * Shows the details of the flight itinerary stored in Session.profile and lets the user book it
 * and add its flights to a trip. onCreate binds the profile into the outbound and inbound leg
 * views and then sets the action-bar titles from the launch intent. The booking button opens
 * ProgressWebViewActivity for a result. When that result returns and the add-to-trip checkbox is
 * ticked, a trips dialog opens. The dialog's callbacks show snackbars whose undo actions write the
 * trip back through LocalRepository.
 */
package com.telletra.navigator.flightsearchv2.searchV2.view

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.flightsearchv2.data.model.FlightItineraryDetails
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.shared.session.Session
import com.telletra.navigator.trips.view.TripsListDialogFragment
import com.telletra.navigator.util.formatDisplayDateWeekdayFull
import com.telletra.navigator.util.parseIsoDate

import java.net.URL

class FlightItineraryDetailV2Activity : BaseActivity() {

    companion object Launcher {

        /**
         * The same code is passed to startActivityForResult by the booking button and checked in
         * onActivityResult, so the two must stay in step.
         */
        private const val REQUEST_CODE = 1

        fun getRequestCode() = REQUEST_CODE

        /**
         * The extra keys "title" and "sub_title" must match the keys that onCreate reads back.
         */
        fun createIntent(ctx: Context, title: String, subTitle: String): Intent {
            val intent: Intent = Intent(ctx, FlightItineraryDetailV2Activity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("sub_title", subTitle)
            return intent
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this screen's own request code is handled, and resultCode is not checked, so the
        // dialog can open however the booking screen was closed.
        if (requestCode == REQUEST_CODE) {
            if (findViewById<CheckBox>(ViewIds.checkAddToTrip).isChecked) {
                showAddToTripDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before bindFlightDetail runs because every view it fills is looked up
        // with findViewById.
        setContentView(R.layout.activity_flight_itinerary_detail_v2)

        // With no profile in the session nothing is bound, and the scroll view keeps whatever
        // visibility the layout gives it.
        Session.profile?.let { bindFlightDetail(detail = it) }

        val title = intent.getStringExtra("title")
        val subTitle = intent.getStringExtra("sub_title")
        // The booking click listener reads the action-bar title and subtitle when it is clicked,
        // so it passes on the values set here.
        setTitles(title, subTitle)
        super.onCreate(savedInstanceState)

    }

    fun showAddToTripDialog() {
        val detail = Session.profile
        // If the profile, its saveTrip or its flights is null, no dialog is shown.
        val flights = detail?.saveTrip?.flights
        flights?.let {
            val dialog = TripsListDialogFragment.newInstance(it)
            // The function references let the dialog report either result back to this activity,
            // which shows the matching snackbar.
            dialog.setFlightsAddedListener(::onFlightsAddedToTrip)
            dialog.setTripSelectedListener(::onTripCreated)
            dialog.show(supportFragmentManager, null)
        }
    }

    fun setTitles(title: String?, subTitle: String?) {
        supportActionBar?.title = title
        supportActionBar?.subtitle = subTitle
    }

    private fun onTripCreated(trip: Trip) {
        val snackbar: Snackbar =
            Snackbar.make(
                findViewById<ConstraintLayout>(ViewIds.flightSearchContainer),
                getString(R.string.trip_created_success),
                Snackbar.LENGTH_LONG
            )
        snackbar.setAction(
            R.string.undo,
            UndoTripCreatedListener(trip)
        )
        snackbar.show()
    }

    private fun onFlightsAddedToTrip(trip: Trip, flights: List<Flight>) {
        val snackbar: Snackbar =
            Snackbar.make(
                findViewById<ConstraintLayout>(ViewIds.flightSearchContainer),
                String.format(getString(R.string.flight_added_to_trip_success), trip.name),
                Snackbar.LENGTH_LONG
            )
        snackbar.setAction(
            R.string.undo,
            UndoFlightsAddedListener(trip, flights)
        )
        snackbar.show()
    }

    /**
     * Undoing a trip creation calls saveTrip with the trip captured when the snackbar was built.
     */
    private class UndoTripCreatedListener(private val trip: Trip) : View.OnClickListener {
        override fun onClick(view: View) {
            LocalRepository.instance.saveTrip(trip)
        }

    }

    private class UndoFlightsAddedListener(private val trip: Trip, private val flights: List<Flight>) :
        View.OnClickListener {
        override fun onClick(view: View) {
            // removeAll drops every element of the trip's list that is equal to one of the added
            // flights, and the changed trip is then saved together with its flights.
            trip.flights.removeAll(flights)
            LocalRepository.instance.saveTripWithFlights(trip)
        }

    }

    fun bindFlightDetail(detail: FlightItineraryDetails) {
        // Returns early when the activity is finishing or destroyed, so no views are touched at
        // that point.
        if (isFinishing || isDestroyed) {
            return
        }
        val builder =
            SpannableStringBuilder(baseContext.getString(R.string.book_flight, Session.locale))
        // Bold the text starting at the opening parenthesis up to the closing one
        val boldSpan =
            StyleSpan(Typeface.BOLD)
        // The span starts at the "(" and ends just before the ")". For "Book (Site)", "(" is at
        // index 5 and ")" at 10, so the bold text is "(Site".
        builder.setSpan(
            boldSpan,
            builder.indexOf("("),
            builder.indexOf(")"),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        findViewById<Button>(ViewIds.buttonAddToTrip).text = builder

        // The booking URL is built from detail.bookingUrl only when the button is clicked, not
        // when the detail is bound.
        findViewById<Button>(ViewIds.buttonAddToTrip).setOnClickListener {
            startActivityForResult(
                ProgressWebViewActivity.createIntent(
                    baseContext,
                    supportActionBar?.title.toString(),
                    supportActionBar?.subtitle.toString(),
                    URL(detail?.bookingUrl)
                ), getRequestCode()
            )
        }

        // Sets the icons, the labels and the full weekday dates for the outbound departure and
        // arrival. If parseIsoDate returns null, the date text is null.
        if (detail?.outBoundLeg != null) {
            findViewById<View>(ViewIds.departureLayout)
                .findViewById<ImageView>(R.id.imagePlane)
                .setImageResource(R.drawable.ic_plane_departing)

            findViewById<View>(ViewIds.departureLayout).findViewById<TextView>(R.id.textDeparture)
                .setText(R.string.depart)

            findViewById<View>(ViewIds.departureLayout).findViewById<TextView>(R.id.textDate).text =
                parseIsoDate(detail.outBoundLeg.departure)?.formatDisplayDateWeekdayFull()

            findViewById<View>(ViewIds.arrivalLayout).findViewById<ImageView>(R.id.imagePlane)
                .setImageResource(R.drawable.ic_plane_arriving)

            findViewById<View>(ViewIds.arrivalLayout).findViewById<TextView>(R.id.textDeparture)
                .setText(R.string.arrival)

            findViewById<View>(ViewIds.arrivalLayout).findViewById<TextView>(R.id.textDate).text =
                parseIsoDate(detail.outBoundLeg.arrival)?.formatDisplayDateWeekdayFull()

            // Each segment of the leg becomes one row in a vertical list.
            findViewById<RecyclerView>(ViewIds.recyclerViewResultsOutBound).adapter =
                FlightSegmentAdapter(detail.outBoundLeg.flightSegments)
            findViewById<RecyclerView>(ViewIds.recyclerViewResultsOutBound).layoutManager =
                LinearLayoutManager(this)
        }

        // The inbound views are made visible only when there is an inbound leg. Otherwise they
        // keep the visibility set in the layout.
        if (detail?.inBoundLeg != null) {
            findViewById<RecyclerView>(ViewIds.recyclerViewResultsInBound).visibility = View.VISIBLE
            findViewById<View>(ViewIds.arrivalLayoutInBound).visibility = View.VISIBLE
            findViewById<View>(ViewIds.departureLayoutInBound).visibility = View.VISIBLE
            // The inbound departure uses the returning-plane icon and the return label, while its
            // arrival reuses the arriving icon and label of the outbound leg.
            findViewById<View>(ViewIds.departureLayoutInBound)
                .findViewById<ImageView>(R.id.imagePlane)
                .setImageResource(R.drawable.ic_plane_returning)

            findViewById<View>(ViewIds.departureLayoutInBound).findViewById<TextView>(R.id.textDeparture)
                .setText(R.string.txt_return)

            findViewById<View>(ViewIds.departureLayoutInBound).findViewById<TextView>(R.id.textDate).text =
                parseIsoDate(detail.inBoundLeg.departure)?.formatDisplayDateWeekdayFull()

            findViewById<View>(ViewIds.arrivalLayoutInBound).findViewById<ImageView>(R.id.imagePlane)
                .setImageResource(R.drawable.ic_plane_arriving)

            findViewById<View>(ViewIds.arrivalLayoutInBound).findViewById<TextView>(R.id.textDeparture)
                .setText(R.string.arrival)

            findViewById<View>(ViewIds.arrivalLayoutInBound).findViewById<TextView>(R.id.textDate).text =
                parseIsoDate(detail.inBoundLeg.arrival)?.formatDisplayDateWeekdayFull()

            findViewById<RecyclerView>(ViewIds.recyclerViewResultsInBound).adapter =
                FlightSegmentAdapter(detail.inBoundLeg.flightSegments)
            findViewById<RecyclerView>(ViewIds.recyclerViewResultsInBound).layoutManager =
                LinearLayoutManager(this)
        }
        // The scroll view is shown only once both legs have been bound.
        findViewById<NestedScrollView>(ViewIds.scrollView).visibility = View.VISIBLE
    }

}
