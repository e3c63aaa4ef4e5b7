/*
 * Runs the flight-status search screen, where the user searches by flight number or by route and
 * sees recent and suggested trips below the form. The fragment wires widget events to a
 * SearchPresenter and implements SearchFormView, so the presenter calls back into the show and
 * clear methods to update the form. The presenter is created lazily on first use, and
 * recentAdapter creates it too, through the bound reference it takes. Airport picks, the results
 * screen and the trip detail screen are opened with startActivityForResult. onActivityResult
 * routes their outcomes back to the presenter or reloads the recent list.
 */
package com.telletra.navigator.status.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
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
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.telletra.navigator.R
import com.telletra.navigator.common.view.DetailActivity
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.FormattedDate
import com.telletra.navigator.data.model.RecentTripAndFlights
import com.telletra.navigator.flightstatus.presenter.SearchMode
import com.telletra.navigator.flightstatus.presenter.SearchPresenter
import com.telletra.navigator.status.view.adapters.RecentFlightsAdapter
import com.telletra.navigator.status.view.contract.SearchFormView
import com.telletra.navigator.trips.view.AirportSearchActivity
import com.telletra.navigator.util.setTitle
import com.telletra.navigator.util.snackbar
import fr.ganfra.materialspinner.MaterialSpinner
import kotlinx.android.synthetic.main.fragment_flight_status.*
import org.parceler.Parcels

class FlightStatusFragment : Fragment(), SearchFormView {
    private val presenter by lazy {
        SearchPresenter(this)
    }

    private val recentAdapter by lazy {
        // Passing the bound reference presenter::selectRecentTrip forces the lazy presenter to be
        // created as soon as the adapter is.
        RecentFlightsAdapter(presenter::selectRecentTrip)
    }

    /**
     * Both menu items are null until onCreateOptionsMenu runs, so before that no menu item can
     * match them in onOptionsItemSelected.
     */
    private var clearSearchItem: MenuItem? = null
    private var clearRecentItem: MenuItem? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is never invoked and the clear actions never
        // appear.
        setHasOptionsMenu(true)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items are matched by identity against the cached MenuItem instances rather than by id.
        // Unmatched items fall through to the default handling.
        when {
            item === clearSearchItem -> presenter.resetForm()
            item === clearRecentItem -> presenter.clearRecent()
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_flight_status, menu)

        clearSearchItem = menu.findItem(R.id.flight_status_action_clear_search)
        clearRecentItem = menu.findItem(R.id.flight_status_action_clear_recent_flights)
    }


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.bottom_nav_flight_status)
        return inflater.inflate(R.layout.fragment_flight_status, container, false)
    }

    /**
     * The setup steps rely on the synthetic view references, which resolve only once the view
     * exists. Several steps start presenter loads (airlines, dates, recent trips) whose callbacks
     * fill the widgets set up here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupAppBarBehavior()
        setupTabs()
        setupAirlineSpinner()
        setupDateSpinner()
        setupTouchDismiss()
        setupFlightNumberInput()
        setupSearchButton()
        setupRecentList()
        setupFromAirportClick()
        setupToAirportClick()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun showByFlightNumber() {
        flightStatusByNumber.visibility = View.VISIBLE
        flightStatusByRoute.visibility = View.GONE

        // Each mode has its own validity check, so switching tabs re-evaluates the button against
        // the newly shown form.
        flightStatusSearchButton.isEnabled = presenter.isFlightNumberSearchValid()
    }

    override fun showByRoute() {
        flightStatusByRoute.visibility = View.VISIBLE
        flightStatusByNumber.visibility = View.GONE

        flightStatusSearchButton.isEnabled = presenter.isRouteSearchValid()
    }

    override fun showAirlines(airlines: List<Airline>) {
        // Presenter callbacks may arrive after the fragment is detached, where requireContext
        // would throw IllegalStateException. This guard turns such late results into a no-op.
        if (!isAdded) {
            return
        }

        val spinnerAdapter = ArrayAdapter(requireContext(),
                R.layout.item_spinner, airlines)
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown)

        val spinner = flightStatusAirlinesSpinner
        spinner?.adapter = spinnerAdapter
    }

    override fun showRecentAndSuggested(recentTrips: List<RecentTripAndFlights>,
                                        suggestedTrips: List<RecentTripAndFlights>) {
        if (!isAdded) {
            return
        }

        // The clear-recent action is offered only when there are recent trips, even if suggested
        // trips are present.
        clearRecentItem?.isVisible = recentTrips.isNotEmpty()

        recyclerViewRecent.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        recentAdapter.updateFlights(recentTrips, suggestedTrips)
        recentAdapter.notifyDataSetChanged()
    }

    override fun showTripSaved() {
        // REQUEST_TRIP_CODE has the same value as REQUEST_DETAIL_CODE (1), so this screen's result
        // is handled by the REQUEST_DETAIL_CODE branch in onActivityResult.
        startActivityForResult(DetailActivity.createIntent(requireContext(), FlightStatusDetailFragment::class),
                REQUEST_TRIP_CODE)
    }

    override fun showArrival(airport: Airport) {
        textAirportTo.setText(getString(R.string.flight_status_airport_field_format, airport.name, airport.code))
    }

    override fun showSearchSaved() {
        startActivityForResult(Intent(activity, FlightStatusResultsActivity::class.java),
                REQUEST_RESULTS_CODE)
    }

    override fun showNoRecent() {
        clearRecentItem?.isVisible = false
        showErrorRes(R.string.flight_status_no_recent_flights_error)
    }

    override fun showDeparture(airport: Airport) {
        textAirportFrom.setText(getString(R.string.flight_status_airport_field_format, airport.name, airport.code))
    }

    override fun showAirlinesError() {
        if (!isAdded) {
            return
        }

        requireContext().snackbar(flightStatusContainer, R.string.flight_status_airlines_error)
    }

    /**
     * This only ever reveals the clear-search item; hiding it again happens solely in clearForm.
     */
    override fun setSearchEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            clearSearchItem?.isVisible = true
        }
        flightStatusSearchButton.isEnabled = isEnabled
    }

    /**
     * The list and the error view are both hidden before the reload, so neither shows stale
     * content until the presenter answers.
     */
    override fun clearForm() {
        clearSearchItem?.isVisible = false

        flightStatusAirlinesSpinner.setSelection(0)
        flightStatusFlightNumber.setText("")
        textAirportFrom.setText("")
        textAirportTo.setText("")
        // Restores the date spinner to index 3, the same index showDates selects after loading, so
        // a reset matches the initial state.
        flightStatusDateSpinner.setSelection(3)

        recyclerViewRecent.visibility = View.GONE
        errorView.visibility = View.GONE
        presenter.loadRecentTrips()
    }

    override fun showDates(dates: List<FormattedDate>) {
        if (!isAdded) {
            return
        }

        val dateSpinnerAdapter = ArrayAdapter(requireContext(),
                R.layout.item_spinner, dates)
        dateSpinnerAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown)

        val spinner = flightStatusDateSpinner
        // Replacing the adapter drops any earlier selection, so the default index is reapplied
        // right after.
        spinner?.adapter = dateSpinnerAdapter

        flightStatusDateSpinner.setSelection(3)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On any result code, the detail and results screens trigger a reload of recent trips.
        // Airport picks are applied only on RESULT_OK, because a cancelled search returns no
        // airport extra.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_DETAIL_CODE -> {
                    refreshRecent()
                }

                REQUEST_RESULTS_CODE -> {
                    refreshRecent()
                }

                REQUEST_FROM_CODE -> {
                    // The airport comes back wrapped as a Parcelable under this extra key and is
                    // unwrapped with Parceler before it reaches the presenter.
                    presenter.setDeparture(Parcels.unwrap(data?.getParcelableExtra("com.telletra.navigator.AIRPORT")))
                }

                REQUEST_TO_CODE -> {
                    presenter.setArrival(Parcels.unwrap(data?.getParcelableExtra("com.telletra.navigator.AIRPORT")))
                }
            }
        } else {
            when (requestCode) {
                REQUEST_DETAIL_CODE -> {
                    refreshRecent()
                }

                REQUEST_RESULTS_CODE -> {
                    refreshRecent()
                }
            }
        }
    }


    /**
     * Besides hiding the keyboard, this pushes the current flight-number text to the presenter,
     * which the text watcher already does on each edit.
     */
    private fun searchFlight() {
        // Clear focus and hide keyboard.
        flightStatusFlightNumber.clearFocus()
        val inputManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as
                InputMethodManager
        inputManager.hideSoftInputFromWindow(flightStatusFlightNumber.windowToken, 0)
        presenter.setFlightNumber(flightStatusFlightNumber.text.toString())
    }

    private fun createDivider(): DividerItemDecoration {
        // The context may be null here, while requireContext on the next line throws if the
        // fragment is detached.
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = requireContext().getDrawable(R.drawable.list_divider)
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable)
        }
        return dividerItemDecoration
    }

    private fun refreshRecent() {
        presenter.loadRecentTrips()
    }

    private fun showErrorMessage(message: String?) {
        if (!isAdded) {
            return
        }

        recyclerViewRecent.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorView.text = message
    }

    private fun showErrorRes(@StringRes messageResId: Int) {
        // getString also needs an attached fragment, so this is checked before resolving the
        // resource.
        if (!isAdded) {
            return
        }

        showErrorMessage(getString(messageResId))
    }


    private fun setupToolbar() {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
    }

    private fun setupAppBarBehavior() {
        // Stop scrolling in app bar.
        val appBarLayoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = AppBarLayout.Behavior()
        appBarLayoutParams.behavior = behavior
        // A DragCallback that always refuses means the user cannot drag the app bar to collapse or
        // expand it.
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return false
            }
        })
    }

    private fun setupTabs() {
        // The tab is checked before any listener is attached, so this initial state does not call
        // the presenter.
        flightStatusByNumberTab.isChecked = true
        flightStatusByNumberTab.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                return@setOnCheckedChangeListener
            }

            presenter.setSearchMode(SearchMode.BY_FLIGHT_NUMBER)
        }

        flightStatusByRouteTab.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                return@setOnCheckedChangeListener
            }

            presenter.setSearchMode(SearchMode.BY_ROUTE)
        }
    }

    private fun setupAirlineSpinner() {
        flightStatusAirlinesSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Callbacks with no item view or a negative position are ignored, so the airline
                // is left unchanged.
                if (view == null || position < 0) {
                    return
                }

                // The safe cast passes null to setAirline if the adapter item is not an Airline.
                presenter.setAirline(flightStatusAirlinesSpinner.adapter.getItem(position) as? Airline)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }

        })

        // An empty adapter is installed first so the spinner has an adapter before loadAirlines
        // delivers the real list through showAirlines.
        showAirlines(mutableListOf())
        presenter.loadAirlines()
    }

    private fun setupDateSpinner() {
        flightStatusDateSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                if (view == null) {
                    return
                }

                // Unlike the airline spinner, a negative position here clears the date by passing
                // null.
                if (position < 0) {
                    presenter.setDate(null)
                } else {
                    // This is a hard cast, so a non-FormattedDate item throws ClassCastException.
                    presenter.setDate((flightStatusDateSpinner.adapter.getItem(position) as FormattedDate).date)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        })

        presenter.loadDates(requireContext())
    }

    private fun setupTouchDismiss() {
        // The listener fires on every touch event, not only on taps, and each one clears focus,
        // hides the keyboard and resends the flight number.
        val touchListener = View.OnTouchListener { _, _ ->
            searchFlight()
            // Returning false leaves the event unconsumed, so the touched view still handles it
            // normally.
            false
        }

        flightStatusContainer.setOnTouchListener(touchListener)
        flightStatusAirlinesSpinner.setOnTouchListener(touchListener)
        flightStatusDateSpinner.setOnTouchListener(touchListener)
        flightStatusByRouteTab.setOnTouchListener(touchListener)
    }

    private fun setupFlightNumberInput() {
        flightStatusFlightNumber.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the Done action is handled; returning false lets other IME actions keep
                // their default behaviour.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false
                }

                searchFlight()
                return true
            }
        })

        flightStatusFlightNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit is forwarded, so the presenter sees the text as typed and can decide
                // whether search is enabled.
                presenter.setFlightNumber(flightStatusFlightNumber.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun setupSearchButton() {
        // The click only saves the search; navigation follows through the showSearchSaved or
        // showTripSaved callbacks.
        flightStatusSearchButton.setOnClickListener { presenter.saveSearch() }
    }

    private fun setupRecentList() {
        recyclerViewRecent.adapter = recentAdapter
        recyclerViewRecent.layoutManager = LinearLayoutManager(context)
        recyclerViewRecent.addItemDecoration(createDivider())

        // Loading the recent trips after the adapter and layout manager are attached means the
        // first callback has a working list to fill.
        presenter.loadRecentTrips()
    }

    private fun setupFromAirportClick() {
        textAirportFrom.setOnClickListener {
            // Both airport fields open the same search screen, told apart only by their request
            // code when the result returns.
            startActivityForResult(Intent(activity, AirportSearchActivity::class.java), REQUEST_FROM_CODE)
        }
    }

    private fun setupToAirportClick() {
        textAirportTo.setOnClickListener {
            startActivityForResult(Intent(activity, AirportSearchActivity::class.java), REQUEST_TO_CODE)
        }
    }


    companion object {
        /**
         * Request codes identify which launched screen a result belongs to in onActivityResult.
         */
        private const val REQUEST_DETAIL_CODE = 1
        private const val REQUEST_RESULTS_CODE = 2
        private const val REQUEST_FROM_CODE = 3
        private const val REQUEST_TO_CODE = 4
        /**
         * REQUEST_TRIP_CODE shares the value 1 with REQUEST_DETAIL_CODE, so when the two are
         * compared in onActivityResult they cannot be told apart.
         */
        private const val REQUEST_TRIP_CODE = 1
    }
}
