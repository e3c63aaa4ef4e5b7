/*
 * Drives a flight search form: taps on the airport, date, passenger, cabin-class and trip-type
 * controls are forwarded to FlightSearchPresenter, and the presenter talks back through the
 * SearchView methods to fill fields, enable the search button and open pickers. Airport and date
 * choices come back through onActivityResult, keyed by the four request codes in the companion
 * object, and are handed to the presenter. Many callbacks return early when the fragment is not
 * added, because they touch synthetic view references or call requireContext. The menu items are
 * cached when the menu is built so that later recent-search updates can change their visibility.
 */
package com.telletra.navigator.search.view

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.telletra.navigator.R
import com.telletra.navigator.dialog.ClassTypeCallback
import com.telletra.navigator.dialog.Dialogs
import com.telletra.navigator.dialog.PassengerCallback
import com.telletra.navigator.flightsearchv2.data.model.Place
import com.telletra.navigator.flightsearchv2.presenter.FlightSearchPresenter
import com.telletra.navigator.flightsearchv2.searchV2.view.CalendarPickerActivity
import com.telletra.navigator.flightsearchv2.searchV2.view.FlightSearchResultsV2Activity
import com.telletra.navigator.flightsearchv2.searchV2.view.RecentSearchAdapter
import com.telletra.navigator.flightsearchv2.searchV2.view.SearchView
import com.telletra.navigator.model.RecentFlightSearch
import com.telletra.navigator.trips.view.AirportSearchV2Activity
import com.telletra.navigator.util.setTitle
import com.telletra.navigator.util.showShortToast
import kotlinx.android.synthetic.main.fragment_flight_search_v2.*
import org.parceler.Parcels

class FlightSearchFragment2 : androidx.fragment.app.Fragment(), SearchView {

    /**
     * The presenter is built on first access with this fragment as its SearchView; in
     * onViewCreated that first access is the setPassengers call in initPassengerDetails.
     */
    private val presenterLazy = lazy { FlightSearchPresenter(this) }
    private val presenter by presenterLazy
    /**
     * Both items stay null until onCreateOptionsMenu runs, and onOptionsItemSelected compares
     * against these cached references.
     */
    private var clearMenuItem: MenuItem? = null
    private var clearRecentMenuItem: MenuItem? = null
    // Toggled on each swap to alternate the rotation direction of the switch button
    private var isRoundTrip = true

    /**
     * Each code marks one activity started with startActivityForResult and selects one branch in
     * onActivityResult.
     */
    companion object {
        const val REQUEST_ORIGIN_AIRPORT = 1
        const val REQUEST_DESTINATION_AIRPORT = 2
        const val REQUEST_FLIGHT_SEARCH_RESULTS = 3
        const val REQUEST_CALENDAR_PICKER = 4
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The retained instance keeps the presenter across configuration changes, but views are
        // recreated, so onViewCreated binds listeners again and pushes the default passengers and
        // class again.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.bottom_nav_flight_search)
        return inflater.inflate(R.layout.fragment_flight_search_v2, container, false)
    }

    /**
     * initSwitchButton leaves the swap button disabled until setOriginAirport or
     * setDestinationAirport enables it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        initOriginField()
        initDestinationField()
        initDepartureDate()
        initReturnDate()
        initTripType()
        initSearchButton()
        initRecentSearchesList()
        initSwitchButton()
        initPassengerDetails()
        initClassDetails()
    }

    private fun initClassDetails() {
        // Economy is stored in the presenter as the starting class; tapping the class row asks the
        // presenter to open the class dialog through showCabinClass.
        val defaultFlightClass =  getString(R.string.class_type_economy)
        presenter.setCabinClass(defaultFlightClass)
        rlClassDetail.setOnClickListener {
            presenter.showCabinClass()
        }
    }

    private fun initSwitchButton() {
        setSwitchButtonEnabled(false)
        btnSwitch.setOnClickListener {
            // The icon always starts at 0 and turns 180 degrees over 500 ms: the first tap turns
            // to 180, the next to -180, and so on, because the flag is flipped after each tap.
            ObjectAnimator.ofFloat(btnSwitch, View.ROTATION, 0f, if(isRoundTrip) 180f else -180f )
                .setDuration(500)
                .start()

            isRoundTrip = !isRoundTrip
            presenter.swapLocations()
        }
    }

    /**
     * The icon changes together with the enabled flag; the only call with false in this class is
     * the one in initSwitchButton.
     */
    private fun setSwitchButtonEnabled(enabled: Boolean) {
        btnSwitch.isEnabled = enabled
        btnSwitch.setImageResource(if (enabled) R.drawable.ic_group else R.drawable.ic_group_disable)
    }

    private fun initPassengerDetails() {
        // The form starts with one adult and no children or infants.
        presenter.setPassengers(1, 0, 0)
        rlPassengerDetail.setOnClickListener {
            presenter.showPassengers()
        }
    }

    /**
     * The cast requires the host activity to be an AppCompatActivity, otherwise it throws
     * ClassCastException.
     */
    private fun setupToolbar() {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
    }

    private fun initRecentSearchesList() {
        with(recyclerViewRecent) {
            // The label is needed because inside with() a plain context would resolve to the
            // RecyclerView's own context.
            layoutManager = LinearLayoutManager(this@FlightSearchFragment2.context)
            addItemDecoration(createRecentDecoration())
        }
    }

    private fun createRecentDecoration(): DividerItemDecoration {
        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(requireContext().getDrawable(R.drawable.list_divider_grey) as Drawable)
        return decoration
    }

    private fun initDepartureDate() {
        // Tapping the departure date calls presenter.showOriginPicker; the calendar activity
        // itself is started from showLoading and hideLoading through openCalendar.
        textDepartureDate.setOnClickListener {
            presenter.showOriginPicker()
        }
    }

    private fun initReturnDate() {
        textReturnDate.setOnClickListener {
            presenter.showDestinationPicker()
        }
    }

    private fun initSearchButton() {
        // The button starts disabled; showSearchForm enables it and hideRecentSearches disables it
        // again.
        searchButton.isEnabled = false
        searchButton.setOnClickListener {
            presenter.search()
        }
    }

    private fun initTripType() {
        // The listener also fires for changes made through selectTripType, so a programmatic check
        // still restyles the return date and reports the trip type to the presenter.
        radioGroupInOut.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // For one-way, the return date is disabled, its calendar icon is replaced by the
                // disabled version, its text and hint are dimmed to whiteAlpha30, and its
                // underline is tinted grey.
                R.id.radioOneWay -> {
                    presenter.setRoundTrip(false)
                    textReturnDate.isEnabled = false
                    textReturnDate.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, ContextCompat.getDrawable(requireContext(), R.drawable.ic_calendar_disable), null
                    )

                    textReturnDate.setTextColor(ContextCompat.getColor(requireContext(), R.color.whiteAlpha30))
                    val colorStateList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.whiteAlpha30))
                    returnDateLayout.defaultHintTextColor = colorStateList
                    val colorState = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.grey_underline))
                    textReturnDate.backgroundTintList = colorState
                }

                // For round-trip, the field is enabled again with the normal icon, a whiteAlpha50
                // hint and white text.
                R.id.radioRoundTrip -> {
                    presenter.setRoundTrip(true)
                    textReturnDate.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, ContextCompat.getDrawable(requireContext(), R.drawable.ic_calendar), null
                    )

                    textReturnDate.isEnabled = true
                    val colorStateList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.whiteAlpha50))
                    returnDateLayout.defaultHintTextColor = colorStateList
                    textReturnDate.setTextColor(Color.WHITE)
                }
            }
        }
    }

    private fun initOriginField() {
        textAirportFrom.setOnClickListener {
            // The origin and destination fields open the same airport search activity; only the
            // request code tells the two results apart.
            startActivityForResult(
                    Intent(activity, AirportSearchV2Activity::class.java),
                    REQUEST_ORIGIN_AIRPORT
            )
        }
    }

    private fun initDestinationField() {
        textAirportTo.setOnClickListener {
            startActivityForResult(
                    Intent(activity, AirportSearchV2Activity::class.java),
                    REQUEST_DESTINATION_AIRPORT
            )
        }
    }

    /**
     * Both showLoading and hideLoading open the calendar picker; the isAdded guard keeps
     * requireContext in openCalendar from throwing while detached.
     */
    override fun showLoading() {
        if (!isAdded) return
        openCalendar()
    }

    override fun hideLoading() {
        if (!isAdded) return
        openCalendar()
    }

    /**
     * The picker receives the round-trip state from the radio button and the presenter's current
     * dates; onActivityResult reads the chosen dates back under the same departureDate and
     * returnDate keys.
     */
    private fun openCalendar() {
        val calendarIntent = Intent(requireContext(), CalendarPickerActivity:: class.java)
        val calendarBundle = Bundle()
        calendarBundle.putBoolean(CalendarPickerActivity.fetchRoundTripKey(), radioRoundTrip.isChecked)
        calendarBundle.putString("departureDate", presenter.getDepartureDate())
        calendarBundle.putString("returnDate", presenter.getReturnDate())

        calendarIntent.putExtras(calendarBundle)
        startActivityForResult(calendarIntent, REQUEST_CALENDAR_PICKER)
    }

    override fun showNoResults() {
        showShortToast(R.string.error_same_airport)
    }

    /**
     * The dialog opens with the given counts. Only onConfirm changes state, and the two limit
     * callbacks just show toasts.
     */
    override fun showPassengerPicker(adult: Int, children: Int, infant: Int) {
        if (!isAdded) return
        Dialogs.showPassengerDialog(requireContext(), object : PassengerCallback {
            override fun onConfirm(adult: Int, children: Int, infant: Int) {
                presenter.setPassengers(adult, children, infant)
            }

            override fun onInfantExceedsAdult() {
                showShortToast(R.string.max_infant_error)
            }

            override fun onLimitExceeded() {
                showShortToast(R.string.max_passenger_error)
            }

            override fun onDismiss() {

            }
        }, adult, children, infant)
    }

    override fun showCabinClassPicker(classType: String) {
        if (!isAdded) return
        Dialogs.showCabinClassDialog(requireContext(), object : ClassTypeCallback {
            override fun onSelect(classType: String) {
                // A premium economy selection is stored in the presenter in its no-space form, and
                // setCabinClass turns it back into the spaced label for display.
                if (classType == getString(R.string.premium_economy)){
                    val parsedClass = getString(R.string.premium_economy_without_space)
                    presenter.setCabinClass(parsedClass)
                }else {
                    presenter.setCabinClass(classType)
                }
            }

            override fun onDismiss() {

            }
        }, classType)
    }

    /**
     * The clear-recent item is hidden when there is nothing to clear; the safe call covers the
     * case where the menu has not been created yet.
     */
    override fun showNoRecentSearches() {
        if (!isAdded) return
        showRecentsError(R.string.flight_search_no_recent_searches_error)
        clearRecentMenuItem?.isVisible = false
    }

    override fun showSearchForm() {
        if (!isAdded) return
        searchButton.isEnabled = true
    }

    /**
     * Opens the results activity; when it returns with RESULT_OK, onActivityResult reloads recent
     * flights.
     */
    override fun showRecentSearches() {
        if (!isAdded) return
        startActivityForResult(
                Intent(activity, FlightSearchResultsV2Activity::class.java),
                REQUEST_FLIGHT_SEARCH_RESULTS
        )
    }

    override fun hideRecentSearches() {
        if (!isAdded) return
        searchButton.isEnabled = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so backing out of a picker leaves the presenter
        // unchanged. data is nullable, so the extras are read with safe calls and null can reach
        // the presenter.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_ORIGIN_AIRPORT -> presenter.setOrigin(
                        Parcels.unwrap<Place>(data?.getParcelableExtra<Parcelable>("com.telletra.navigator.AIRPORT"))
                )

                REQUEST_DESTINATION_AIRPORT -> presenter.setDestination(
                        Parcels.unwrap<Place>(data?.getParcelableExtra<Parcelable>("com.telletra.navigator.AIRPORT"))
                )

                REQUEST_FLIGHT_SEARCH_RESULTS -> presenter.loadRecentFlights()
                REQUEST_CALENDAR_PICKER -> {
                    val departureDate = data?.getStringExtra("departureDate")
                    val returnDate = data?.getStringExtra("returnDate")
                    presenter.setDepartureDate(departureDate)
                    presenter.setReturnDate(returnDate)
                }
            }
        }
    }

    /**
     * The menu may be built before any adapter exists, so an absent adapter counts as 0 items and
     * the clear-recent item stays hidden until showRecentFlights finds items.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_flight_search, menu)
        clearMenuItem = menu.findItem(R.id.flight_search_action_clear)
        clearRecentMenuItem = menu.findItem(R.id.flight_search_action_clear_recent_searches)
        clearRecentMenuItem?.let {
            val itemCount = recyclerViewRecent?.adapter?.itemCount ?: 0
            clearRecentMenuItem?.isVisible = itemCount > 0
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items are matched against the cached references rather than by id; unmatched items go to
        // the default handling.
        if (item == clearMenuItem) {
            presenter.resetForm()
            return true
        }
        if (item == clearRecentMenuItem) {
            presenter.clearRecentFlights()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Recent searches are reloaded on every resume, including after returning from any
        // activity this fragment started.
        presenter.loadRecentFlights()
    }

    override fun setDepartureDate(date: String) {
        if (!isAdded) return
        textDepartureDate.setText(date)
    }

    override fun selectTripType(isRoundTrip: Boolean) {
        // Checking a radio button fires the initTripType listener, which restyles the return date
        // and tells the presenter the trip type.
        radioGroupInOut.check(if (isRoundTrip) R.id.radioRoundTrip else R.id.radioOneWay)
    }

    override fun setReturnDate(date: String) {
        if (!isAdded) return
        textReturnDate.setText(date)
    }

    /**
     * Setting either airport enables the swap button. A code longer than three characters is shown
     * as the localized "any" string, so "LHR" gives "London (LHR)" while a longer id gives the
     * place name followed by that string in brackets. A null place clears the field.
     */
    override fun setOriginAirport(place: Place?) {
        if (!isAdded) return
        setSwitchButtonEnabled(true)

        textAirportFrom.setText(place?.let {
            val airportCode = if (it.placeIdConverted.length > 3) getString(R.string.any) else it.placeIdConverted
            "${it.placeName} ($airportCode)" }.orEmpty()
        )
    }

    override fun setDestinationAirport(place: Place?) {
        if (!isAdded) return
        setSwitchButtonEnabled(true)
        textAirportTo.setText(place?.let {
            val airportCode = if (it.placeIdConverted.length > 3) getString(R.string.any) else it.placeIdConverted
            "${it.placeName} ($airportCode)" }.orEmpty()
        )
    }

    /**
     * An empty type is not shown. Instead, economy is sent to the presenter, so the label changes
     * only if the presenter calls back. The no-space premium form is displayed with its spaced
     * label.
     */
    override fun setCabinClass(cabinType: String) {
        if (cabinType.isEmpty()) presenter.setCabinClass(getString(R.string.class_type_economy)) else {
            if (cabinType == getString(R.string.premium_economy_without_space)){
                textFlightClass.text = getString(R.string.premium_economy)
            } else {
                textFlightClass.text = cabinType
            }
        }
    }

    /**
     * The three counts are shown as plain numbers.
     */
    override fun setPassengerCounts(adult: Int, children: Int, infant: Int) {
        tvAdult.text = "$adult"
        tvChild.text = "$children"
        tvInfant.text = "$infant"
    }

    /**
     * Every call builds a new adapter over the given list. Tapping a row passes that search to
     * presenter.applyRecentFlight. After that, the clear-recent item is shown only when the
     * adapter has at least one item.
     */
    override fun showRecentFlights(recentSearches: MutableList<RecentFlightSearch>) {
        if (!isAdded) return
        errorView.visibility = View.GONE
        recyclerViewRecent.visibility = View.VISIBLE
        recyclerViewRecent.adapter = RecentSearchAdapter(recentSearches) {
            presenter.applyRecentFlight(it)
        }
        recyclerViewRecent?.adapter?.notifyDataSetChanged()
        clearRecentMenuItem?.let {
            val itemCount = recyclerViewRecent?.adapter?.itemCount ?: 0
            clearRecentMenuItem?.isVisible = itemCount > 0
        }
    }

    /**
     * The list is hidden and the error text is shown in its place; showNoRecentSearches uses this
     * for the empty case.
     */
    fun showRecentsError(errorResId: Int) {
        if (!isAdded) return
        recyclerViewRecent.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorView.text = getString(errorResId)
    }

}
