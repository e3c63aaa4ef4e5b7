/*
 * Lets the user put a list of flights into an existing trip or into a new one. newInstance stores
 * the flights as a parceled argument, and onActivityCreated unwraps them before asking the
 * presenter to load trips. The presenter answers through showTrips or showEmpty. Tapping a trip
 * adds the flights, saves the trip, dismisses and notifies flightsAddedListener. Creating a trip
 * goes through a separate AlertDialog whose OK button is rewired once shown, and the result
 * reaches tripSelectedListener.
 */
package com.telletra.navigator.trips.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.telletra.navigator.R
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.trip.editor.AddToTripPresenter
import com.telletra.navigator.trips.view.adapters.TripListAdapter
import com.telletra.navigator.trips.view.contract.TripListView
import org.parceler.Parcels

class TripsListDialogFragment: DialogFragment(), TripListView {

    /**
     * Assigned in onActivityCreated just before loadTrips, so the presenter callbacks and both
     * click paths read the unwrapped list.
     */
    private lateinit var flights: List<Flight>

    /**
     * Built on first access with this fragment as its view; in the usual flow that is the
     * loadTrips call in onActivityCreated.
     */
    private val viewModel: AddToTripPresenter by lazy { AddToTripPresenter(this) }

    /**
     * Fired only after the flights were added to the trip and the trip was saved.
     */
    private var flightsAddedListener: ((trip: Trip, flights: List<Flight>) -> Unit)? = null
    /**
     * Receives the trip returned by the presenter's createTrip for the typed name.
     */
    private var tripSelectedListener: ((trip: Trip) -> Unit)? = null

    companion object {
        private const val EXTRA_FLIGHTS_DETAIL = "arg.flightSearchesDetail"

        fun newInstance(flights: List<Flight>): TripsListDialogFragment {
            val fragment = TripsListDialogFragment()
            // Style 0 is DialogFragment.STYLE_NORMAL, combined with the titled theme so the title
            // set in onCreateDialog is shown.
            fragment.setStyle(0, R.style.TitledDialog)

            val args = Bundle()
            // Parcels.wrap turns the flight list into a Parcelable so it fits in the argument
            // Bundle; getFlightsArgument reverses it.
            args.putParcelable(EXTRA_FLIGHTS_DETAIL, Parcels.wrap(flights))
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Serves both the empty-trips case and the create button: this list dialog is dismissed first,
     * then a standalone name prompt is shown.
     */
    override fun showEmpty() {
        close()
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.create_new_trip)
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_input, null, false)
        builder.setView(view)

        val editText = view.findViewById<EditText>(R.id.editTextInput)
        editText.setHint(R.string.input_trip_name_hint)

        // No listener is passed here, which would let a tap dismiss right away; DialogShowListener
        // attaches the real handler once the button exists.
        builder.setPositiveButton(android.R.string.ok, null)
        builder.setNegativeButton(R.string.cancel, CancelButtonListener)

        val dialog = builder.create()
        // Opens the keyboard together with the prompt so the name can be typed at once.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.setOnShowListener(DialogShowListener(dialog, editText))

        dialog.show()
    }

    override fun close() {
       dismiss()
    }

    /**
     * Falls back to an empty list when there are no arguments or the unwrap yields null.
     */
    private fun getFlightsArgument() : List<Flight> {
        if (arguments != null) {
            val pars = arguments!!.getParcelable<Parcelable>(EXTRA_FLIGHTS_DETAIL)
            val flights = Parcels.unwrap<List<Flight>>(pars)
            return flights ?: emptyList()
        }

        return emptyList()
    }

    // Adds the flights to the chosen trip unless it already contains all of them
    private fun onTripClick(trip: Trip) {
        // containsAll is true for an empty flight list, so with no flights the already-added
        // message is shown instead of a save.
        if (trip.flights.containsAll(flights)) {
            // Only the home screen holds homeContainer (looked up rather than naming HomeActivity,
            // which reaches this dialog through its tabs).
            val layout = requireActivity().findViewById<RelativeLayout?>(R.id.homeContainer)
            if (layout != null) {
                val message = getString(R.string.error_flight_already_added_to_trip, trip.name)
                Snackbar.make(layout, message, Snackbar.LENGTH_SHORT).show()
            } else {
                // Off the home screen there is no container for a Snackbar, so a Toast carries the
                // same message.
                val context = context
                val message = getString(R.string.error_flight_already_added_to_trip, trip.name)
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        } else {
            trip.flights.addAll(flights)
            // The trip is persisted before the dialog closes and before the listener sees it.
            LocalRepository.instance.saveTripWithFlights(trip)
            close()
            flightsAddedListener?.invoke(trip, flights)
        }
    }

    private fun onTripNameEntered(name: String) {
        val trip = viewModel.createTrip(name, flights)
        tripSelectedListener?.invoke(trip)
    }

    fun setFlightsAddedListener(listener: ((trip: Trip, flights: List<Flight>) -> Unit)?) {
        flightsAddedListener = listener
    }

    fun setTripSelectedListener(listener: ((trip: Trip) -> Unit)?) {
        tripSelectedListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trips_list_dialog, container, false)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setTitle(R.string.add_to_trip)

        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val recyclerViewTrips = requireView().findViewById<RecyclerView>(R.id.recyclerViewTrips)
        recyclerViewTrips.layoutManager = LinearLayoutManager(activity)

        flights = getFlightsArgument()

        viewModel.loadTrips(flights)

        val buttonCreateTrip = requireView().findViewById<Button>(R.id.buttonCreateTrip)
        buttonCreateTrip.setOnClickListener { showEmpty() }
    }

    /**
     * A null or empty list sends the user to the name prompt, which also dismisses this dialog.
     */
    override fun showTrips(trips: List<Trip>?) {
        if (!trips.isNullOrEmpty()) {
            val adapter = TripListAdapter(trips, flights, ::onTripClick)

            requireView().findViewById<RecyclerView>(R.id.recyclerViewTrips).adapter = adapter
            requireView().findViewById<ViewGroup>(R.id.recyclerViewTrips).visibility = View.VISIBLE
            // Reset so the list shrinks to its items instead of keeping a layout-defined minimum.
            requireView().findViewById<ViewGroup>(R.id.recyclerViewTrips).minimumHeight = 0
            requireView().findViewById<TextView>(R.id.textViewEmpty).visibility = View.GONE
        } else {
            showEmpty()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private object CancelButtonListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // cancel() notifies any cancel listener and then dismisses the prompt.
            dialog.cancel()
        }
    }

    /**
     * Inner so that the nested submit listener can reach onTripNameEntered on the fragment.
     */
    private inner class DialogShowListener internal constructor(private val dialog: AlertDialog, private val editText: EditText) : DialogInterface.OnShowListener {

        override fun onShow(dialog: DialogInterface) {
            dialog.let {
                // getButton only returns the button after the dialog is shown, hence this hook.
                // The replaced click listener no longer auto-dismisses.
                this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(SubmitClickListener())
            }
        }

        // Keeps the dialog open while the entered trip name is blank
        private inner class SubmitClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                // Names are trimmed: "  " keeps the prompt open, while " Paris " creates a trip
                // named "Paris".
                if (editText.text.toString().trim().length > 0) {
                    onTripNameEntered(editText.text.toString().trim())
                    dialog.dismiss()
                }
            }
        }
    }
}
