/*
 * Shows flight-leg status in a list that scrolls vertically or horizontally, as set in the
 * arguments bundle, and serves as the view that FlightStatusPresenter drives. onViewCreated starts
 * the presenter, gives the adapter the cached legs and wires the add button. After that the
 * presenter calls the StatusView methods, which switch the progress bar, list, error views and add
 * button on and off. Pressing add passes the adapter's legs to the presenter to be grouped, and
 * showFlights answers with a trip-picker dialog whose callbacks show undo snackbars. The
 * add-flight flag from newInstance hides the add controls and keeps the presenter cache when the
 * fragment is destroyed.
 */
package com.telletra.navigator.status.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.orientation.Orientation
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.FlightLegDetailed
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.caltarix.view.CaltaRixActivity
import com.telletra.navigator.flightstatus.presenter.FlightStatusPresenter
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.status.view.adapters.FlightStatusAdapter
import com.telletra.navigator.status.view.contract.StatusView
import com.telletra.navigator.trips.view.TripsListDialogFragment
import com.telletra.navigator.util.setTitle as setActionBarTitle

class FlightStatusDetailFragment : Fragment(), StatusView {

    /**
     * Built lazily with this fragment as its view, so it is created on first use, at the latest by
     * presenter.start in onViewCreated.
     */
    private val presenter: FlightStatusPresenter by lazy { FlightStatusPresenter(this) }
    private val adapter: FlightStatusAdapter by lazy {
        // Rows call back into retry and trackFlight. Because the adapter is lazy, readOrientation
        // runs on first use, after newInstance has set the arguments.
        FlightStatusAdapter(::retry, ::trackFlight, readOrientation())
    }

    private fun readOrientation(): Orientation {
        val orientation = arguments?.getString(PARAM_ORIENTATION)
        // A missing argument falls back to VERTICAL, and a name with no matching constant makes
        // valueOf throw. newInstance stores orientation.toString(), which round-trips as long as
        // that returns the constant's name.
        return orientation?.let { Orientation.valueOf(it) } ?: Orientation.VERTICAL
    }

    /**
     * Missing arguments or a missing key both read as false.
     */
    private fun isFlightAddFlag(): Boolean = arguments?.getBoolean(BUNDLE_PARAM_BOOL_IS_FLIGHT_ADD) ?: false

    private fun setupAddButton() {
        view!!.findViewById<Button>(ViewIds.buttonAddToTrip).setOnClickListener {
            presenter.groupLegsIntoFlights(adapter.flightLegs)
        }
    }

    private fun setupRecyclerView() {
        view!!.findViewById<RecyclerView>(ViewIds.recyclerViewFlights).adapter = adapter
        // Any orientation other than VERTICAL gets a horizontal grid with span count 1, so the
        // legs sit in one row that scrolls sideways.
        view!!.findViewById<RecyclerView>(ViewIds.recyclerViewFlights).layoutManager = if (readOrientation() == Orientation.VERTICAL)
            LinearLayoutManager(context)
        else
            GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false)
        // Fills the list with the legs the presenter already holds. This runs after
        // presenter.start in onViewCreated.
        adapter.flightLegs = presenter.cachedLegs
    }

    /* StatusView */

    override fun showLoadMore() {
        // Every StatusView method starts with this guard, so a presenter callback that arrives
        // after the fragment is detached does nothing instead of reaching a missing view.
        if (!isAdded) return

        view!!.findViewById<TextView>(ViewIds.errorViewPartial).visibility = View.VISIBLE
    }

    override fun clearFlights() {
        if (!isAdded) return

        // Shows only the spinner and hides the list, padding view and add button. The error views
        // keep their current state; showLoading clears those.
        view!!.findViewById<ProgressBar>(ViewIds.progressBarLoading).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(ViewIds.recyclerViewFlights).visibility = View.GONE
        view!!.findViewById<View>(ViewIds.recyclerViewFlightsPaddingBottomView).visibility = View.GONE
        view!!.findViewById<Button>(ViewIds.buttonAddToTrip).visibility = View.GONE
    }

    override fun showFlights(flights: List<Flight>) {
        // Grouped flights are not put in the list. They go to a dialog that either adds them to an
        // existing trip or reports a new trip through the two listeners.
        val dialog = TripsListDialogFragment.newInstance(flights)
        dialog.setFlightsAddedListener(::onFlightsAddedToTrip)
        dialog.setTripSelectedListener(::onTripCreated)
        dialog.show(requireActivity().supportFragmentManager, null)
    }

    private fun onTripCreated(trip: Trip) {
        val snackbar = Snackbar.make(view!!.findViewById<FrameLayout>(ViewIds.flightStatusContainer),
                getString(R.string.trip_created_success),
                Snackbar.LENGTH_LONG)
        snackbar.setAction(R.string.undo) {
            // Undo calls saveTrip with the same trip object the dialog reported.
            LocalRepository.instance.saveTrip(trip)
        }
        snackbar.show()
    }

    private fun onFlightsAddedToTrip(trip: Trip, flights: List<Flight>) {
        val snackbar = Snackbar.make(view!!.findViewById<FrameLayout>(ViewIds.flightStatusContainer),
                String.format(getString(R.string.flight_added_to_trip_success), trip.name),
                Snackbar.LENGTH_LONG)
        snackbar.setAction(R.string.undo) {
            // removeAll matches by equals, so only the flights just added are taken out of the
            // trip before it is saved again.
            trip.flights.removeAll(flights)
            LocalRepository.instance.saveTripWithFlights(trip)
        }
        snackbar.show()
    }

    override fun setTitle(title: String) {
        if (!isAdded) return

        // The util setTitle is imported under another name so this override does not call itself.
        setActionBarTitle(title)
    }

    override fun showLoading() {
        if (!isAdded) return

        view!!.findViewById<TextView>(ViewIds.errorView).visibility = View.GONE
        view!!.findViewById<TextView>(ViewIds.errorViewPartial).visibility = View.GONE
    }

    override fun showEmptyState() {
        if (!isAdded) return

        view!!.findViewById<TextView>(ViewIds.errorView).visibility = View.VISIBLE
        view!!.findViewById<ProgressBar>(ViewIds.progressBarLoading).visibility = View.GONE
        view!!.findViewById<RecyclerView>(ViewIds.recyclerViewFlights).visibility = View.GONE
        view!!.findViewById<View>(ViewIds.recyclerViewFlightsPaddingBottomView).visibility = View.GONE
        view!!.findViewById<Button>(ViewIds.buttonAddToTrip).visibility = View.GONE
    }

    override fun setLoadMoreVisible(visible: Boolean) {
        if (!isAdded) return

        view!!.findViewById<ProgressBar>(ViewIds.progressBarLoading).visibility = View.GONE
        view!!.findViewById<RecyclerView>(ViewIds.recyclerViewFlights).visibility = View.VISIBLE
        view!!.findViewById<View>(ViewIds.recyclerViewFlightsPaddingBottomView).visibility =
                if (isFlightAddFlag()) View.GONE else View.VISIBLE
        // The button shows only when add-flight mode is off and visible is true. For example, with
        // the flag false and visible true it is VISIBLE, and with the flag true it is GONE
        // whatever visible is. The padding view depends on the flag alone.
        view!!.findViewById<Button>(ViewIds.buttonAddToTrip).visibility =
                if (isFlightAddFlag() || !visible) View.GONE else View.VISIBLE
        // Rebinds every row, since the adapter's leg list may have changed in place.
        adapter.notifyDataSetChanged()
    }

    private fun retry(flightLegDetailed: FlightLegDetailed) {
        // Identifies the leg by scheduled departure, flight number, airline code and name, and
        // both airport codes.
        presenter.retryLeg(flightLegDetailed.departure.scheduled,
                flightLegDetailed.flightNumber,
                flightLegDetailed.airline.code,
                flightLegDetailed.airline.name,
                flightLegDetailed.departure.airport.code,
                flightLegDetailed.arrival.airport.code)
    }

    private fun trackFlight(flightLegDetailed: FlightLegDetailed) {
        // Argument order differs from retryLeg: the scheduled departure comes after the departure
        // airport code.
        requireActivity().startActivity(CaltaRixActivity.newIntent(requireActivity(),
                flightLegDetailed.flightNumber,
                flightLegDetailed.airline.code,
                flightLegDetailed.departure.airport.code,
                flightLegDetailed.departure.scheduled,
                flightLegDetailed.arrival.airport.code))
    }

    /* Boilerplate */

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_flight_status_detail, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for this request code refresh the list.
        if (requestCode == REQUEST_CODE_FLIGHT_STATUS_SUGGEST) {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        // In add-flight mode the presenter cache outlives this fragment; otherwise it is cleared
        // before the superclass tears down.
        if (!isFlightAddFlag()) {
            presenter.clearCache()
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before setupRecyclerView so that cachedLegs is read after start.
        presenter.start()
        setupRecyclerView()
        setupAddButton()
        // The header is visible only in add-flight mode, the opposite of the padding view.
        view.findViewById<TextView>(ViewIds.textHeaderFlights).visibility =
                if (isFlightAddFlag()) View.VISIBLE else View.GONE
    }

    companion object {

        private const val PARAM_ORIENTATION = "param.list.orientation"
        private const val BUNDLE_PARAM_BOOL_IS_FLIGHT_ADD = "bundle.param.bool.is.flight.add"
        private const val REQUEST_CODE_FLIGHT_STATUS_SUGGEST = 1

        /**
         * The orientation is stored as its string form and read back with valueOf, and the flag is
         * stored as a boolean.
         */
        fun newInstance(orientation: Orientation, addFlight: Boolean): FlightStatusDetailFragment {
            val fragment = FlightStatusDetailFragment()
            val bundle = Bundle()
            bundle.putString(PARAM_ORIENTATION, orientation.toString())
            bundle.putBoolean(BUNDLE_PARAM_BOOL_IS_FLIGHT_ADD, addFlight)
            fragment.arguments = bundle
            return fragment
        }
    }
}
