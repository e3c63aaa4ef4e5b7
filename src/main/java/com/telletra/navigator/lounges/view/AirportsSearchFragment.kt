/*
 * Lets the user pick an airport, in one of two modes read from the fragment arguments: a full
 * screen with a toolbar and a nearby-airport lookup, or a search-only input. The presenter drives
 * the screen by calling the LoungeListView methods, which switch emptyView, the progress bar and
 * the list, and which feed the adapter its recent and nearby lists. In full mode,
 * onActivityCreated asks for location permission or fetches the last location, and the location
 * arrives in onLocationUpdated; when no location is available it falls back to the saved airports.
 * A pick from the adapter or from AirportSearchActivity ends in onAirportSelected.
 */
package com.telletra.navigator.lounges.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.telletra.navigator.R
import com.telletra.navigator.common.view.DebounceTextWatcher
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.location.LocationTracker
import com.telletra.navigator.lounges.presenter.AirportSearchPresenter
import com.telletra.navigator.lounges.view.list.LoungeListView
import com.telletra.navigator.trips.view.AirportSearchActivity
import com.telletra.navigator.util.hasLocationPermission
import com.telletra.navigator.util.isLocationEnabled
import com.telletra.navigator.util.setTitle
import com.telletra.navigator.util.showShortToast
import kotlinx.android.synthetic.main.fragment_airports_search.*
import org.parceler.Parcels

class AirportsSearchFragment : Fragment(), LoungeListView, LocationTracker.LocationUpdateListener {
    companion object {
        /**
         * Request code matched in onActivityResult to recognise the return from
         * AirportSearchActivity.
         */
        private const val REQUEST_AIRPORT_SEARCH_ACTION = 1222
        /**
         * Request code matched in onRequestPermissionsResult for the fine-location request.
         */
        private const val PERMISSION_FOR_LOCATION = 1221
    }

    /**
     * Hint shown in whichever search field setupSearchInput enables, so it must be set before
     * onViewStateRestored runs.
     */
    var hintResId: Int = R.string.lounge_hint_search_airport
    /**
     * Called for every selection in both modes; by default it opens LoungesActivity for the chosen
     * airport, and callers may replace it.
     */
    var airportSelectedListener: (Airport) -> Unit = {
        startActivity(LoungesActivity.createIntent(requireActivity(), airport = it))
    }

    /**
     * Lazy, so the adapter and its lists are created once and are kept along with the retained
     * instance.
     */
    private val airportsAdapter by lazy {
        AirportSearchAdapter(::onAirportSelected)
    }
    /**
     * Null until the menu is inflated, so the safe calls below skip visibility changes made before
     * that.
     */
    private var clearRecentItem: MenuItem? = null

    private val presenter by lazy { AirportSearchPresenter(this) }
    /**
     * Delivers locations back to this fragment through onLocationUpdated.
     */
    private val locationProvider by lazy { LocationTracker(requireContext(), this) }

    override fun showLoading() {
        // Presenter callbacks can arrive after the fragment is detached, when getString and the
        // view properties are unusable.
        if (!isAdded) return
        clearRecentItem?.isVisible = false
        airportsAdapter.setRecentAirports(emptyList())
        // The empty message is shown only when the adapter reports no rows after the recent list
        // is cleared.
        if (airportsAdapter.getItemCount() <= 0) {
            emptyView.text = getString(R.string.lounges_no_recent_searches_error)
            emptyView.visibility = View.VISIBLE
        }
    }

    override fun showContent() {
        if (!isAdded) return
        emptyView.text = getString(R.string.airport_search_empty)
        emptyView.visibility = View.VISIBLE
    }

    override fun showEmpty() {
        if (!isAdded) return
        recyclerViewAirports.visibility = View.GONE
    }

    override fun showError() {
        if (!isAdded) return
        progressBarLoading.visibility = View.GONE
    }

    override fun hideLoading() {
        if (!isAdded) return
        emptyView.visibility = View.GONE
        progressBarLoading.visibility = View.VISIBLE
    }

    override fun showLounges(airports: List<Airport>) {
        if (!isAdded) return
        recyclerViewAirports.visibility = View.VISIBLE
        airportsAdapter.setRecentAirports(airports)
        airportsAdapter.setNearbyEnabled(false)
    }

    override fun showFilteredLounges(airports: List<Airport>) {
        if (!isAdded) return
        emptyView.visibility = View.GONE
        recyclerViewAirports.visibility = View.VISIBLE
        airportsAdapter.setRecentAirports(airports)
        // The clear-recent action is offered only when there are recent airports to clear.
        clearRecentItem?.isVisible = airports.isNotEmpty()
        airportsAdapter.setNearbyEnabled(true)
    }

    override fun showRefreshing() {
        if (!isAdded) return
        emptyView.visibility = View.GONE
    }

    override fun hideRefreshing() {
        showShortToast(R.string.lounge_error_search_airports)
    }

    override fun showAirports(airports: List<Airport>) {
        if (!isAdded) return
        // Reused here to hide the progress bar.
        showError()
        emptyView.visibility = View.GONE
        recyclerViewAirports.visibility = View.VISIBLE
        airportsAdapter.setNearbyAirports(airports)
        // Requests the saved airports as well, so the recent list is refilled after the nearby
        // list is set.
        loadAirports()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Pins are shown only in search-only mode.
        airportsAdapter.setShowPins(isSearchOnly())

        presenter.emptySearchSuppressed = isSearchOnly()
        if (!isSearchOnly()) {
            (activity as AppCompatActivity).setSupportActionBar(toolbar)

            // Without the permission, the flow continues in onRequestPermissionsResult.
            if (!requireContext().hasLocationPermission()) {
                requestLocationPermission()
            } else {
                // With location services off, the location step is skipped and the saved airports
                // are shown.
                if (requireContext().isLocationEnabled()) {
                    locationProvider.fetchLastLocation()
                } else {
                    loadAirports()
                }
            }
        } else {
            // Search-only mode has no toolbar, and the list gets small side margins instead.
            toolbar.visibility = View.GONE
            (recyclerViewAirports.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = requireActivity().resources.getDimensionPixelSize(R.dimen.padding_small)
                rightMargin = requireActivity().resources.getDimensionPixelSize(R.dimen.padding_small)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_AIRPORT_SEARCH_ACTION) {
            // Shown again whatever the result, because the click handler hid it before launching
            // the search.
            textSearch.visibility = View.VISIBLE
            if (resultCode == Activity.RESULT_OK) {
                // The picked airport comes back Parceler-wrapped under this extra key.
                val airport: Airport = Parcels.unwrap(data?.getParcelableExtra<Parcelable>("com.telletra.navigator.AIRPORT"))
                onAirportSelected(airport)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter, adapter and tracker therefore survive configuration changes with the
        // fragment.
        retainInstance = true

        // Without this, onCreateOptionsMenu would not be called and clearRecentItem would stay
        // null.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.menu_airport_search, menu)
        clearRecentItem = menu.findItem(R.id.airport_search_action_clear_recent_airports)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.bottom_nav_lounges)
        return inflater.inflate(R.layout.fragment_airports_search, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item) {
        // Matched by identity against the stored menu item.
        clearRecentItem -> {
            presenter.resetAirportList()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSION_FOR_LOCATION -> {
                // An empty result array happens when the request is cancelled; both that and a
                // denial fall back to the saved airports.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (requireContext().isLocationEnabled()) {
                        locationProvider.fetchLastLocation()
                    } else {
                        loadAirports()
                    }
                } else {
                    loadAirports()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Runs on every view creation, so a retained fragment wires up each new view; it also runs
     * after onActivityCreated, so the views exist.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        setupSearchInput()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        recyclerViewAirports.adapter = airportsAdapter
        recyclerViewAirports.layoutManager = LinearLayoutManager(activity)
        recyclerViewAirports.addItemDecoration(createDivider())
    }

    private fun setupSearchInput() {
        if (isSearchOnly()) {
            setupEditSearch()
        } else {
            setupTextSearch()
        }
    }

    private fun setupEditSearch() {
        textSearch.visibility = View.GONE

        editSearch.visibility = View.VISIBLE
        editSearch.setHint(hintResId)
        // The debounced text is passed to search, which forwards it to the presenter.
        editSearch.addTextChangedListener(DebounceTextWatcher(::search))
        editSearch.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // A tap on the leading drawable closes the screen.
                if (event != null && event.action == MotionEvent.ACTION_UP) {
                    val x = event.rawX
                    // The tap threshold is the field's left edge plus the leading drawable's width
                    // plus 20; for example, left 16 and width 48 give 84, so a release at rawX 80
                    // finishes the activity.
                    val drawableWidth = editSearch.left + editSearch.compoundDrawablesRelative[0].bounds.width() + 20
                    if (x <= drawableWidth) {
                        requireActivity().finish()
                        return true
                    }
                }
                return false
            }
        })
    }

    private fun setupTextSearch() {
        textSearch.setHint(hintResId)
        textSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                textSearch.visibility = View.GONE
                startActivityForResult(Intent(activity, AirportSearchActivity::class.java), REQUEST_AIRPORT_SEARCH_ACTION)
            }
        })
    }

    /**
     * Missing arguments or a missing key both count as false.
     */
    private fun isSearchOnly(): Boolean = arguments?.getBoolean("bundle.param.bool.only.search") ?: false

    private fun isEmbedded(): Boolean = arguments?.getBoolean("bundle.param.bool.is.embedded") ?: false

    private fun createDivider(): DividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
        requireContext().getDrawable(R.drawable.list_divider)?.let { drawable -> setDrawable(drawable) }
    }

    private fun search(subString: String) {
        presenter.onSearchTextChanged(subString, !isEmbedded())
    }

    private fun loadAirports() {
        presenter.showSavedAirports()
    }

    /**
     * The code is saved as recent before the listener runs; in full mode the presenter then also
     * selects the airport and reloads the saved list.
     */
    private fun onAirportSelected(airport: Airport) {
        presenter.saveRecentAirport(airport.code)
        airportSelectedListener(airport)
        if (!isSearchOnly()) {
            presenter.selectAirport(airport, !isEmbedded())
            presenter.showSavedAirports()
        }
    }

    private fun requestLocationPermission() {
        // The request is made only if the permission is not already granted.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), PERMISSION_FOR_LOCATION)
        }
    }

    override fun onLocationUpdated(location: Location?) {
        // Location updates are ignored in search-only mode; a null location falls back to the
        // saved airports.
        if (!isSearchOnly()) {
            if (location != null) {
                // Hides emptyView and shows the progress bar while the nearby search runs.
                hideLoading()
                presenter.searchNearbyAirports(location)
            } else {
                loadAirports()
            }
        }
    }
}
