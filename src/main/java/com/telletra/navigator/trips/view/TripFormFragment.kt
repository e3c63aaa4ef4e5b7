/*
 * Runs a form for editing one trip's name and its list of flights, then hands the edited trip back
 * to the host activity. The trip comes from the "trip" argument, or is a new Trip, and is given to
 * a lazily created TripFormPresenter. The presenter calls back through TripFlightsView to fill in
 * the name, the list, dialogs and the final close. Adding or tapping a flight opens
 * FlightFormActivity with request code 1, and the flight it returns goes to presenter.saveFlight.
 * After each swipe or undo, the adapter list is copied again from presenter.trip.flights, so the
 * presenter's trip is the one source of the list.
 */
package com.telletra.navigator.trips.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.telletra.navigator.R
import com.telletra.navigator.common.view.SwipeDeleteCallback
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.trip.editor.TripFormPresenter
import com.telletra.navigator.trips.view.adapters.FlightAdapter
import com.telletra.navigator.trips.view.contract.TripFlightsView
import com.telletra.navigator.util.alert
import com.telletra.navigator.util.showShortToast
import org.parceler.Parcels

class TripFormFragment : Fragment(), TripFlightsView {

    /**
     * Set in onCreateOptionsMenu and null before that, so enableEditing and disableEditing do
     * nothing until the menu exists.
     */
    private var saveMenuItem: MenuItem? = null
    private val flightAdapter = FlightAdapter(::onFlightClicked)
    /**
     * Built on first use, and loadTrip reads the arguments at that moment. Because the instance is
     * retained, the same presenter survives configuration changes.
     */
    private val presenter: TripFormPresenter by lazy { TripFormPresenter(this, loadTrip()) }

    /**
     * The lambda gets the swiped adapter position. The presenter removes the flight first, then
     * the adapter takes the presenter's list again and animates only that row. For example,
     * swiping index 2 of 4 flights leaves 3 and removes row 2.
     */
    private val itemTouchCallback: SwipeDeleteCallback by lazy {
        SwipeDeleteCallback(requireActivity()) { index ->
            val flight = flightAdapter.flights[index]
            presenter.removeFlight(flight, index)
            flightAdapter.flights = presenter.trip.flights
            flightAdapter.notifyItemRemoved(index)

            refreshEmptyState()
        }
    }

    /**
     * The reverse of showEmptyState: the add button and list are shown and the empty view is
     * hidden.
     */
    private fun showFlightList() {
        requireView().findViewById<Button>(R.id.btnAddFlight1).visibility = View.VISIBLE
        requireView().findViewById<ViewGroup>(R.id.recyclerViewFlights).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
    }

    /**
     * Sends the current trip but no FLIGHT_EXTRA, which tells this launch apart from editing in
     * onFlightClicked. Request code 1 is checked in onActivityResult.
     */
    private fun openAddFlightForm() {
        startActivityForResult(Intent(activity, FlightFormActivity::class.java).apply {
            putExtra(FlightFormActivity.TRIP_EXTRA, Parcels.wrap(presenter.trip))
        }, 1)
    }

    /**
     * Focus is cleared before the keyboard is hidden. Losing focus fires the focus listener, which
     * restores an empty name.
     */
    private fun closeTripNameInput() {
        requireView().findViewById<EditText>(R.id.editTripName).clearFocus()
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.editTripName).windowToken, 0)
    }

    private fun dismissTripNameInput() = hideKeyboard(requireView().findViewById<EditText>(R.id.editTripName))

    /**
     * The arguments exist only when newInstance got a non-null trip. When the unwrap yields null,
     * the elvis falls back to a fresh Trip.
     */
    private fun loadTrip(): Trip = Parcels.unwrap<Trip>(arguments?.getParcelable<Parcelable>("trip")) ?: Trip()

    /**
     * All three listeners are attached to the same name field. Every edit sends the whole current
     * text to presenter.onNameChanged.
     */
    private fun bindTripNameListeners() {
        requireView().findViewById<EditText>(R.id.editTripName).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                presenter.onNameChanged(requireView().findViewById<EditText>(R.id.editTripName).text.toString())
            }
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        requireView().findViewById<EditText>(R.id.editTripName).setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the Done action is consumed here. Other IME actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    closeTripNameInput()

                    return true
                }
                return false
            }
        })
        requireView().findViewById<EditText>(R.id.editTripName).onFocusChangeListener = object: View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                // A name left empty when focus is lost is handed back to the presenter to restore.
                // A non-empty name is kept as typed.
                if (!hasFocus) {
                    if (requireView().findViewById<EditText>(R.id.editTripName).text.isEmpty()) {
                        presenter.restoreTripName()
                    }
                }
            }
        }
    }

    private fun setupFlightList() {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewFlights).apply {
            adapter = flightAdapter
            layoutManager = LinearLayoutManager(activity)
            setHasFixedSize(false)
        }

        // The swipe callback works only once this helper is attached to the list.
        ItemTouchHelper(itemTouchCallback).attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerViewFlights))
    }

    /**
     * Reads the adapter's list, so callers must assign flightAdapter.flights before calling this.
     */
    private fun refreshEmptyState() {
        if (flightAdapter.flights.isEmpty()) showEmptyState()
        else showFlightList()
    }

    private fun showEmptyState() {
        requireView().findViewById<Button>(R.id.btnAddFlight1).visibility = View.GONE
        requireView().findViewById<ViewGroup>(R.id.recyclerViewFlights).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
    }

    // region OPERATIONS
    override fun showLoading() = showShortToast(R.string.error_trip_name_empty)
    override fun showEmpty() {
        // The presenter may call after the fragment is detached, and the alert needs a context.
        // Save routes to presenter.save, and discard closes without saving.
        if (!isAdded) return

        requireContext().alert(R.string.form_flight_dialog_discard_changes_title, R.string.trip_flight_dialog_discard_changes_message,
                R.string.form_flight_dialog_save, DialogInterface.OnClickListener { dialog, which -> presenter.save() },
                R.string.form_flight_dialog_discard, DialogInterface.OnClickListener { dialog, which -> close() })
    }

    /**
     * The keyboard is dismissed before presenter.onClose, so the empty-name restore from losing
     * focus happens before the presenter closes.
     */
    fun saveTrip() {
        dismissTripNameInput()

        presenter.onClose()
    }

    /**
     * Both the save path and the discard choice end here. Either way the host gets RESULT_OK and
     * presenter.trip under "extra.parcel.trip".
     */
    override fun close() {
        val intent = Intent()
        intent.putExtra("extra.parcel.trip", Parcels.wrap(presenter.trip))

        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()
    }

    override fun enableEditing() {
        if (!isAdded) return

        saveMenuItem?.isEnabled = true
    }

    override fun disableEditing() {
        if (!isAdded) return

        saveMenuItem?.isEnabled = false
    }

    /**
     * The field's current name is sent again so the presenter checks it against the new list. The
     * empty state is then updated from the list just set.
     */
    override fun showFlights(flights: List<Flight>) {
        flightAdapter.flights = flights
        presenter.onNameChanged(requireView().findViewById<EditText>(R.id.editTripName).text.toString())
        refreshEmptyState()
    }

    override fun showRetry() {
        // The undo snackbar is anchored on the list. Undo gets back the index where the presenter
        // put the flight again, so one removed from index 2 is animated back at 2.
        Snackbar.make(requireView().findViewById<RecyclerView>(R.id.recyclerViewFlights), R.string.trip_form_flight_message_flight_deleted, Snackbar.LENGTH_LONG).apply {
            setAction(R.string.undo) { _ ->
                val restoredIndex = presenter.restoreLastRemovedFlight()

                flightAdapter.flights = presenter.trip.flights
                flightAdapter.notifyItemInserted(restoredIndex)

                refreshEmptyState()
            }
        }.show()
    }
    // endregion OPERATIONS

    // region LIFECYCLE
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs after onViewCreated, so view callbacks such as showTrip can find their views.
        // setHasOptionsMenu leads to onCreateOptionsMenu, where the listeners are bound.
        presenter.initialize()
        setHasOptionsMenu(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both add and edit launches use code 1 and end in saveFlight. Cancelled results are
        // ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val flight = Parcels.unwrap<Flight>(data?.getParcelableExtra<Parcelable>(FlightFormActivity.FLIGHT_EXTRA))
            presenter.saveFlight(flight)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps this fragment, and with it the presenter and adapter, across configuration
        // changes.
        retainInstance = true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.menu_add_flight, menu)

        // Keep reference for further actions
        saveMenuItem = menu.findItem(R.id.item_save)

        // Runs after presenter.initialize, so any name it writes into the field is in place before
        // the TextWatcher is attached.
        bindTripNameListeners()
        setupFlightList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trip_form, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The save item only triggers presenter.save. The super result is returned, so the item is
        // not marked as consumed here.
        if (item.itemId == R.id.item_save) presenter.save()

        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both buttons open the same add form. btnAddFlight1 is hidden along with the list in the
        // empty state.
        requireView().findViewById<Button>(R.id.btnAddFlight1).setOnClickListener {
            openAddFlightForm()
        }
        requireView().findViewById<Button>(R.id.btnAddFlight2).setOnClickListener {
            openAddFlightForm()
        }
    }
    // endregion LIFECYCLE

    override fun showTrip(trip: Trip?) {
        // A null trip changes nothing. The text is replaced only when it differs, which avoids an
        // extra TextWatcher call and a cursor reset while the user types.
        if (trip != null) {
            if (requireView().findViewById<EditText>(R.id.editTripName).text.toString() != trip.name) {
                requireView().findViewById<EditText>(R.id.editTripName).setText(trip.name)
            }
        }
    }

    // region HELPERS
    private fun onFlightClicked(flight: Flight) {
        // Same launch as adding, plus the tapped flight. The result comes back through request
        // code 1 like an added flight.
        startActivityForResult(Intent(activity, FlightFormActivity::class.java).apply {
            putExtra(FlightFormActivity.TRIP_EXTRA, Parcels.wrap(presenter.trip))
            putExtra(FlightFormActivity.FLIGHT_EXTRA, Parcels.wrap(flight))
        }, 1)
    }

    /**
     * Clearing focus also runs the name field's focus listener when this view is the name field.
     */
    private fun hideKeyboard(view: EditText) {
        view.clearFocus()
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }
    // endregion HELPERS

    companion object {

        /**
         * With a null trip no arguments are set, so loadTrip creates an empty Trip.
         */
        fun newInstance(trip: Trip?): TripFormFragment {
            return TripFormFragment().apply {
                if (trip != null) {
                    arguments = Bundle().apply {
                        putParcelable("trip", Parcels.wrap(trip))
                    }
                }

            }
        }
    }
}
