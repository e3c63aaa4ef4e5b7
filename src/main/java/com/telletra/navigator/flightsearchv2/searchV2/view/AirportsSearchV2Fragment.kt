/*
 * Lets the user type an airport or city name and pick one from a list, passing the chosen Place to
 * a listener the host sets. Typed text goes through a DebounceTextWatcher. scheduleSearch then
 * restarts a 500 ms Timer whose task asks AirportsPresenter to search. The presenter reports back
 * through the SearchResultsView methods, which fill the adapter and toggle progress and empty
 * views. The hint must be set before the view is restored, since showSearchInput reads it then.
 * The listener is read only when an item is tapped.
 */
package com.telletra.navigator.flightsearchv2.searchV2.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.DebounceTextWatcher
import com.telletra.navigator.flightsearchv2.data.model.Place
import com.telletra.navigator.flightsearchv2.presenter.AirportsPresenter
import com.telletra.navigator.util.setTitle
import com.telletra.navigator.util.showShortToast
import java.util.Timer
import java.util.TimerTask

class AirportsSearchV2Fragment : Fragment(), SearchResultsView {

    /**
     * Built on first use and kept across view recreation because the instance is retained, so the
     * list contents survive a rotation.
     */
    private val airportsAdapter: AirportSearchAdapter by lazy {
        AirportSearchAdapter { airport ->
            onAirportSelected(airport)
        }
    }

    /**
     * Defaults to a no-op, so a selection before the host sets a listener is silently dropped.
     */
    private var airportSelectedListener: (Place) -> Unit = {}

    /**
     * The presenter gets this fragment as its view and lives as long as the retained fragment.
     */
    private val presenter: AirportsPresenter by lazy {
        AirportsPresenter(this)
    }

    private var hintResId: Int = R.string.lounge_hint_search_airport
    /**
     * Replaced on every search, because a cancelled Timer cannot schedule new tasks.
     */
    private var searchTimer = Timer()

    fun setHintResId(hintResId: Int) {
        this.hintResId = hintResId
    }

    fun setAirportSelectedListener(listener: (Place) -> Unit) {
        airportSelectedListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cancelling here stops a pending search from firing after the fragment is gone for good.
        searchTimer.cancel()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.bottom_nav_lounges)
        return inflater.inflate(R.layout.fragment_airports_search, container, false)
    }

    /**
     * Runs each time a view is created, so the text watcher, touch listener, adapter and divider
     * are attached to each fresh view.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        initSearch()
        setupRecyclerView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<Toolbar>(ViewIds.toolbar).visibility = View.GONE

        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewAirports).layoutParams.apply {
            // Assumes the RecyclerView's layout params are MarginLayoutParams. The cast throws if
            // the layout gives it another type.
            this as ViewGroup.MarginLayoutParams
            leftMargin = requireActivity().resources
                .getDimensionPixelSize(R.dimen.padding_small)
            rightMargin = requireActivity().resources
                .getDimensionPixelSize(R.dimen.padding_small)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps presenter, adapter, timer and listener alive across configuration changes while
        // only the view is rebuilt.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    private fun setupRecyclerView() = with(requireView()) {

        findViewById<RecyclerView>(ViewIds.recyclerViewAirports).apply {
            adapter = airportsAdapter
        }
        // LinearLayoutManager(activity) takes the host activity as context, which is non-null
        // while the view exists.
        findViewById<RecyclerView>(ViewIds.recyclerViewAirports).layoutManager =
            LinearLayoutManager(activity)

        findViewById<RecyclerView>(ViewIds.recyclerViewAirports).addItemDecoration(createItemDecoration())
    }

    private fun initSearch() {
        showSearchInput()
    }

    private fun createItemDecoration(): DividerItemDecoration {
        val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        // If the drawable cannot be loaded, the divider keeps its default look instead of failing.
        requireContext().getDrawable(R.drawable.list_divider)?.let {
            dividerItemDecoration.setDrawable(it)
        }
        return dividerItemDecoration
    }


    private fun showSearchInput() = with(requireView()) {
        findViewById<TextView>(ViewIds.textSearch).visibility = View.GONE
        findViewById<EditText>(ViewIds.editSearch).visibility = View.VISIBLE
        findViewById<EditText>(ViewIds.editSearch).setHint(hintResId)
        findViewById<EditText>(ViewIds.editSearch).requestFocus()
        // Each debounced text value goes to scheduleSearch, which adds a further 500 ms delay on
        // top of the watcher's own.
        findViewById<EditText>(ViewIds.editSearch).addTextChangedListener(
            DebounceTextWatcher({
                scheduleSearch(it)
            })
        )

        // A tap on the leading drawable (back arrow) closes the screen
        findViewById<EditText>(ViewIds.editSearch).setOnTouchListener { v, event ->
            var hasConsumed = false
            if (event != null) {
                if (event.action == MotionEvent.ACTION_UP) {
                    // A release within the start drawable's width plus 20 px counts as a tap on
                    // it. With a 48 px drawable, taps at x up to 68 close the activity.
                    if (event.x <= findViewById<EditText>(
                            ViewIds.editSearch
                        ).compoundDrawablesRelative[0].bounds.width() + 20
                    ) {
                        requireActivity().finish()
                        hasConsumed = true
                    }
                }
            }
            // Returning false for other touches lets the EditText handle them normally, such as
            // placing the cursor.
            return@setOnTouchListener hasConsumed
        }
    }

    // Restarts the timer so only the latest query is searched after 500 ms
    private fun scheduleSearch(query: String) {
        // Typing "ber" then "berl" within 500 ms cancels the first task, so only "berl" reaches
        // the presenter.
        searchTimer.cancel()
        searchTimer = Timer()
        searchTimer.schedule(
            object : TimerTask() {
                override fun run() {
                    // The task runs on the Timer's background thread and may fire after detach.
                    // getString needs a context, so a missing one skips the search.
                    if (context != null) {
                        presenter.searchForAirports(getString(R.string.locale), query)
                    }
                }
            }, 500L
        )
    }

    private fun onAirportSelected(airport: Place) {

        // Only forwards the Place. Closing the screen or using the choice is up to the host's
        // listener.
        airportSelectedListener.invoke(airport)
    }

    //
// SearchResultsView implementation
//

    override fun showSearchResults(airports: List<Place>) {
        // Presenter callbacks can arrive after the fragment is detached. When it is no longer
        // added, requireView would throw, so each view update returns early instead.
        if (!isAdded) return
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewAirports).visibility = View.VISIBLE
        airportsAdapter.setItems(airports)
        airportsAdapter.setNearbyVisible(false)

    }

    /**
     * Clears the list and makes llEmptyView visible.
     */
    override fun showContent() {
        if (!isAdded) return
        requireView().findViewById<LinearLayout>(ViewIds.llEmptyView).visibility = View.VISIBLE
        airportsAdapter.setItems(emptyList())
    }

    override fun showProgress() {
        if (!isAdded) return
            // Hides the emptyView TextView, a separate view from the llEmptyView layout that the
            // other callbacks toggle.
            requireView().findViewById<TextView>(ViewIds.emptyView).visibility = View.GONE
            requireView().findViewById<ProgressBar>(ViewIds.progressBarLoading).visibility = View.VISIBLE

    }

    override fun hideProgress() {
        if (!isAdded) return
        requireView().findViewById<ProgressBar>(ViewIds.progressBarLoading).visibility = View.GONE
    }

    override fun showEmptyState() {
        if (!isAdded) return
        // Clears the list and hides llEmptyView.
        airportsAdapter.setItems(emptyList())
        requireView().findViewById<LinearLayout>(ViewIds.llEmptyView).visibility = View.GONE

    }

    override fun hideEmptyState() {
        if (!isAdded) return
        requireView().findViewById<LinearLayout>(ViewIds.llEmptyView).visibility = View.GONE
    }

    override fun showRetry() {
        // Reports a failed search with a short toast and leaves the list and progress views as
        // they are.
        showShortToast(R.string.lounge_error_search_airports)
    }
}
