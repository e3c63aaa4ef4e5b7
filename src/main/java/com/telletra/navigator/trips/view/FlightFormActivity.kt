/*
 * An Android form for entering or editing one flight of a trip: the user picks an airline, cabin
 * class, departure date, flight number and departure and arrival airports. Most edits are pushed
 * into a TripFlightPresenter, followed by updateViewState, and the presenter answers through the
 * AddTripView callbacks below to toggle Save, show dialogs and messages, or finish. The two
 * airport fields are filled from AirportSearchActivity results, matched by request code. Once a
 * non-empty airline list arrives and the intent carries a flight, the form is filled from that
 * flight. A found flight goes back to the caller as a parcel under FLIGHT_EXTRA with RESULT_OK.
 */
package com.telletra.navigator.trips.view

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import com.telletra.navigator.App
import com.telletra.navigator.R
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.data.model.AdditionalInfo
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.ClassType
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.trip.editor.TripFlightPresenter
import com.telletra.navigator.trips.view.adapters.ClassTypeSpinnerAdapter
import com.telletra.navigator.trips.view.contract.AddTripView
import com.telletra.navigator.util.dayOfMonth
import com.telletra.navigator.util.alert
import com.telletra.navigator.util.departure
import com.telletra.navigator.util.formatDisplayDate
import com.telletra.navigator.util.getProgressDialog
import com.telletra.navigator.util.lastLeg
import com.telletra.navigator.util.month
import com.telletra.navigator.util.snackbar
import com.telletra.navigator.util.toast
import com.telletra.navigator.util.withDate
import com.telletra.navigator.util.year
import fr.ganfra.materialspinner.MaterialSpinner
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import java.util.Date
import kotlinx.android.synthetic.main.activity_flight_form.*
import org.parceler.Parcels

class FlightFormActivity : BaseActivity(), AddTripView {

    companion object {
        /**
         * The same key reads the flight to edit from the launching intent and carries the
         * resulting flight back in showFlight.
         */
        val FLIGHT_EXTRA = "flight"
        val TRIP_EXTRA = "trip"
        /**
         * Both airport fields open the same search screen, so only these codes tell
         * onActivityResult which field the chosen airport fills.
         */
        val DEPARTURE_REQUEST_CODE = 1
        val ARRIVAL_REQUEST_CODE = 2
    }

    /**
     * Lazy, so the intent is read on first use; with no trip extra the presenter gets a new empty
     * Trip.
     */
    private val presenter by lazy { TripFlightPresenter(this, getTripFromIntent()) }
    private val progressDialog by lazy { getProgressDialog() }

    /**
     * Stays null until onCreateOptionsMenu runs, so enableSave and disableSave calls made before
     * then change nothing.
     */
    private var saveMenuItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_flight_form)

        // populateFormFromFlight, reached once airlines arrive, casts the cabin-class adapter that
        // setupCabinClassSpinner installs.
        setupAirlineSpinner()
        setupCabinClassSpinner()
        setupDepartureDate()
        setupFlightNumberInput()
        setupFrequentFlyerInput()


        textDepartureAirport.setOnClickListener {
            startActivityForResult(Intent(this, AirportSearchActivity::class.java), DEPARTURE_REQUEST_CODE)
            clearAllFocus()
        }
        textArrivalAirport.setOnClickListener {
            startActivityForResult(Intent(this, AirportSearchActivity::class.java), ARRIVAL_REQUEST_CODE)
            clearAllFocus()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_add_flight, menu)
        saveMenuItem = menu?.findItem(R.id.item_save)

        // Save starts disabled and is only turned on when the presenter calls enableSave.
        saveMenuItem?.isEnabled = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        // Up goes through presenter.submit, the same path as onBackPressed, instead of finishing
        // directly.
        android.R.id.home -> {
            clearAllFocus()
            presenter.submit()
            true
        }
        R.id.item_save -> {
            submitForm()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled search leaves the form as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == DEPARTURE_REQUEST_CODE) {
                val airport = Parcels.unwrap<Airport>(data?.getParcelableExtra<Parcelable>("com.telletra.navigator.AIRPORT"))
                // Departure sets the presenter's status-fetching flag, while the arrival branch
                // below sets the airports-fetching flag.
                presenter.setStatusFetching(true)
                presenter.setDeparture(airport)
                presenter.updateViewState()
            } else if (requestCode == ARRIVAL_REQUEST_CODE) {
                val airport = Parcels.unwrap<Airport>(data?.getParcelableExtra<Parcelable>("com.telletra.navigator.AIRPORT"))
                presenter.setAirportsFetching(true)
                presenter.setArrival(airport)
                presenter.updateViewState()
            }
        }
    }


    private fun setupAirlineSpinner() {
        // Returning false lets the spinner still handle the touch and open; the listener only
        // clears focus and hides the keyboard first.
        spinnerAirlines.setOnTouchListener { _, _ ->
            clearAllFocus()
            return@setOnTouchListener false
        }

        spinnerAirlines.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The view can be null here; only a real row whose item casts to Airline updates
                // the presenter.
                view?.let {
                    if (position >= 0) {
                        (spinnerAirlines.adapter.getItem(position) as? Airline)?.let {
                            presenter.setAirline(it)
                            presenter.updateViewState()
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        // An empty adapter is installed before loading starts; showAirlines returns early on an
        // empty list, so no form filling happens from this call.
        showAirlines(arrayListOf())
        presenter.loadAirlines()
    }

    private fun setupCabinClassSpinner() {
        spinnerCabinClass.setOnTouchListener { _, _ ->
            clearAllFocus()
            return@setOnTouchListener false
        }

        // Requires App.instance to be set, or the !! throws.
        val classTypeAdapter = ClassTypeSpinnerAdapter(App.instance!!,
                R.layout.item_spinner, ClassType.all())
        classTypeAdapter.setDropDownViewResource(R.layout.item_class_type_spinner_dropdown)
        spinnerCabinClass?.adapter = classTypeAdapter
    }

    private fun setupDepartureDate() {
        textDepartureDate.setOnClickListener {
            clearAllFocus()
            // The picker itself is opened by showDate, using the year, month and day passed to it.
            presenter.refreshDate()
        }

        // Defaults to today. Calendar months are zero-based, as DatePickerDialog expects, so 5
        // March passes month 2 unchanged.
        val calendar = Calendar.getInstance()
        presenter.setDate(calendar.get(YEAR), calendar.get(MONTH), calendar.get(DAY_OF_MONTH))
    }

    private fun setupFlightNumberInput() {
        editFlightNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // While typing, the number is passed with false; focus loss and form filling pass
                // the same text with true.
                presenter.setFlightNumber(editFlightNumber.text.toString(), false)
                presenter.updateViewState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Done clears focus, which fires the focus listener below with the final number; returning
        // true consumes the action.
        editFlightNumber.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearAllFocus()
                true
            } else {
                false
            }
        }

        editFlightNumber.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                presenter.setFlightNumber(editFlightNumber.text.toString(), true)
                presenter.updateViewState()
            }
        }
    }

    private fun setupFrequentFlyerInput() {
        editFrequentFlyerStatus.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearAllFocus()
                true
            } else {
                false
            }
        }
    }

    private fun submitForm() {
        // With no selection, or an item that is not a ClassType, the cabin class becomes an empty
        // code.
        val classType = (spinnerCabinClass.selectedItem as? ClassType?)?.code.orEmpty()
        val confirmation = editConfirmation.text.toString()
        val frequentFlyerNumber = editFrequentFlyerNumber.text.toString()
        val frequentFlyerStatus = editFrequentFlyerStatus.text.toString()

        presenter.setAdditionalInfo(AdditionalInfo(classType, confirmation,
                frequentFlyerNumber, frequentFlyerStatus))
        // The additional info must be set before search so that the search carries these fields.
        presenter.search()
    }

    private fun clearAllFocus() {
        // Giving focus to dummyView first keeps the cleared EditTexts from handing focus to one
        // another.
        dummyView.requestFocus()
        editFlightNumber.clearFocusAndHideKeyboard()
        editConfirmation.clearFocusAndHideKeyboard()
        editFrequentFlyerNumber.clearFocusAndHideKeyboard()
        editFrequentFlyerStatus.clearFocusAndHideKeyboard()
    }

    private fun EditText.clearFocusAndHideKeyboard() {
        clearFocus()
        val inputManager = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        // Uses this EditText's window token; a flag of 0 hides the keyboard however it was opened.
        inputManager.hideSoftInputFromWindow(windowToken, 0)
    }

    private fun populateFormFromFlight() {
        // The cast throws without a flight extra; showAirlines only calls this after checking the
        // extra is present.
        val flight = getFlightFromIntent() as Flight
        presenter.setFlight(flight)
        (spinnerAirlines.adapter as ArrayAdapter<Airline>).apply {
            val airline = flight.airline
            // The flight's airline is changed in place, with its id set to 0 before getPosition
            // looks it up.
            airline.id = 0L
            (getPosition(airline) + 1).let {
                if (it <= count) {
                    spinnerAirlines.setSelection(it)
                }
            }
        }
        (spinnerCabinClass.adapter as ClassTypeSpinnerAdapter).apply {
            // An unknown cabin code gives null, and the cabin selection is left as it is.
            ClassType.fromCode(flight.additionalInfo.cabinClass)?.let {
                spinnerCabinClass.setSelection(getPosition(it) + 1)
            }
        }

        // For a multi-leg flight, the first leg's departure airport and the last leg's arrival
        // airport fill the two fields.
        presenter.setDeparture(flight.departure().airport)
        presenter.setArrival(flight.lastLeg().arrival.airport)

        val calendar = Calendar.getInstance()
        // The calendar is moved to the scheduled departure, so the date set below matches the
        // flight rather than today.
        calendar.withDate(flight.departure().scheduled)
        presenter.setDate(calendar.year, calendar.month, calendar.dayOfMonth)

        editFlightNumber.setText(flight.flightNumber)
        // Passed with true, as on focus loss, so the prefilled number counts as entered.
        presenter.setFlightNumber(flight.flightNumber, true)
        editConfirmation.setText(flight.additionalInfo.confirmationNumber)
        editFrequentFlyerNumber.setText(flight.additionalInfo.frequentFlyerProgram)
        editFrequentFlyerStatus.setText(flight.additionalInfo.frequentFlyerStatus)
    }

    private fun getFlightFromIntent(): Flight? = Parcels.unwrap<Flight>(intent?.getParcelableExtra<Parcelable>(FLIGHT_EXTRA))

    private fun getTripFromIntent() = Parcels.unwrap<Trip>(intent?.getParcelableExtra<Parcelable>(TRIP_EXTRA))
            ?: Trip()

    override fun showProgress() {
        // Every callback checks isFinishing and isDestroyed, so UI work arriving after the
        // activity ends is skipped. This one shows a save-or-discard dialog: save runs submitForm,
        // and discard finishes without setting a result.
        if (!isFinishing && !isDestroyed) {
            alert(
                    R.string.form_flight_dialog_discard_changes_title,
                    R.string.form_flight_dialog_discard_changes_message,
                    R.string.form_flight_dialog_save, DialogInterface.OnClickListener { _, _ -> submitForm() },
                    R.string.form_flight_dialog_discard, DialogInterface.OnClickListener { _, _ -> finish() })
        }
    }

    override fun showNoFlights() {
        if (!isFinishing && !isDestroyed) {
            toast(getString(R.string.form_flight_error_flight_already_exists))
        }
    }

    override fun showError() {
        if (!isFinishing && !isDestroyed) {
            snackbar(spinnerAirlines, R.string.error_add_trip)
        }
    }

    /**
     * Finishes without setting a result, unlike showFlight.
     */
    override fun close() = finish()

    override fun hideAirlines() {
        if (!isFinishing && !isDestroyed) {
            snackbar(spinnerAirlines, R.string.error_fetch_airlines)
        }
    }

    override fun hideProgress() {
        if (!isFinishing && !isDestroyed) {
            progressDialog.dismiss()
        }
    }

    override fun enableSave() {
        if (!isFinishing && !isDestroyed) {
            saveMenuItem?.isEnabled = true
        }
    }

    override fun disableSave() {
        if (!isFinishing && !isDestroyed) {
            saveMenuItem?.isEnabled = false
        }
    }

    override fun showSearching() {
        if (!isFinishing && !isDestroyed) {
            progressDialog.show()
        }
    }

    override fun showNoResults() {
        if (!isFinishing && !isDestroyed) {
            toast(getString(R.string.form_flight_error_flight_not_found))
        }
    }

    override fun showScheduledDate(date: Date?) {
        if (!isFinishing && !isDestroyed) {
            // A null date is shown as "-".
            textDepartureDate.setText(
                    date?.let { it.formatDisplayDate() } ?: "-")
        }
    }

    override fun showArrival(airport: Airport) {
        if (!isFinishing && !isDestroyed) {
            textArrivalAirport.setText(airport.name + " (" + airport.code + ")")
        }
    }

    override fun showDate(year: Int, month: Int, day: Int) {
        if (!isFinishing && !isDestroyed) {
            // The chosen date is pushed back through setDate, with a zero-based month, and the
            // view state is refreshed.
            DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year_, month_, day_ ->
                presenter.setDate(year_, month_, day_)
                presenter.updateViewState()
            }, year, month, day).apply { setCancelable(true) }.show()
        }
    }

    override fun showAirlines(airlines: List<Airline>) {
        if (!isFinishing && !isDestroyed) {
            // Each call installs a new adapter, so any earlier airline selection is dropped.
            val adapter: ArrayAdapter<Airline> = ArrayAdapter(App.instance!!, R.layout.item_spinner, airlines)
            adapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
            spinnerAirlines?.adapter = adapter

            if (airlines.isEmpty()) {
                return
            }

            // This runs on every non-empty load, so each such load refills the form from the
            // intent's flight.
            if (getFlightFromIntent() != null) {
                populateFormFromFlight()
            }

            presenter.updateViewState()
        }
    }

    override fun showDeparture(airport: Airport) {
        if (!isFinishing && !isDestroyed) {
            textDepartureAirport.setText(airport.name + " (" + airport.code + ")")
        }
    }

    override fun showFlight(flight: Flight) {
        if (!isFinishing && !isDestroyed) {
            val data = Intent()
            // The caller reads this extra with the FLIGHT_EXTRA key and Parcels.unwrap.
            data.putExtra(FLIGHT_EXTRA, Parcels.wrap(flight))
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onBackPressed() {
        // Back never finishes directly; presenter.submit decides what follows, such as the discard
        // dialog or close.
        clearAllFocus()
        presenter.submit()
    }
}
