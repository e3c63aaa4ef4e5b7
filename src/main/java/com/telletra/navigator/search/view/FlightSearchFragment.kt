/*
 * Runs a flight search form and a list of recent searches as the view half of a presenter pair.
 * Taps on the form either start an airport picker activity or go to the presenter, and the
 * presenter answers through the SearchFormView overrides. Those overrides fill fields, enable or
 * disable the search button, open date dialogs, and show the recent list or an error text. Request
 * codes 1, 2 and 3 link each startActivityForResult call to its branch in onActivityResult. Every
 * view lookup goes through requireView, so the setup methods run from onViewCreated, and each
 * presenter callback returns early when the fragment is not added.
 */
package com.telletra.navigator.search.view

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.textfield.TextInputLayout
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.model.RecentFlightSearch
import com.telletra.navigator.results.sort.SearchFormPresenter
import com.telletra.navigator.search.view.contract.SearchFormView
import com.telletra.navigator.trips.view.AirportSearchActivity
import com.telletra.navigator.util.formatDisplayDate
import com.telletra.navigator.util.setTitle

import org.parceler.Parcels

import java.util.Date
import java.util.concurrent.TimeUnit

class FlightSearchFragment : Fragment(), SearchFormView {

    /**
     * Built on first use with this fragment as its view. Because of retainInstance, the same
     * presenter lives on across configuration changes along with the fragment.
     */
    private val presenter by lazy { SearchFormPresenter(this) }
    /**
     * Kept so onOptionsItemSelected can compare items by identity. It stays null until
     * onCreateOptionsMenu runs.
     */
    private var clearMenuItem: MenuItem? = null
    private var recentClearMenuItem: MenuItem? = null

    companion object

    /**
     * Request code 1 selects the branch in onActivityResult that passes the picked airport to
     * setDepartureAirport.
     */
    private fun setupFromAirportClick() {
        requireView().findViewById<EditText>(ViewIds.textAirportFrom).setOnClickListener {
            val intent = Intent(activity, AirportSearchActivity::class.java)
            startActivityForResult(intent, 1)
        }
    }

    private fun setupDepartureDateClick() {
        requireView().findViewById<EditText>(ViewIds.textDepartureDate).setOnClickListener {
            presenter.showDepartureDatePicker()
        }
    }

    /**
     * The cast throws if the host activity is not an AppCompatActivity.
     */
    private fun setupToolbar() {
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(requireView().findViewById(ViewIds.toolbar))
    }

    /**
     * If the list_divider drawable lookup returns null, the decoration keeps its default divider.
     */
    private fun createDividerDecoration(): DividerItemDecoration {
        val d = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = requireContext().getDrawable(R.drawable.list_divider)
        if (drawable != null) {
            d.setDrawable(drawable)
        }
        return d
    }

    private fun setupReturnDateClick() {
         requireView().findViewById<EditText>(ViewIds.textReturnDate).setOnClickListener {
            presenter.showReturnDatePicker()
        }
    }

    /**
     * Installs a new Behavior whose drag callback always refuses. The app bar then cannot be
     * dragged by touching it, and it moves only with the scrolling content.
     */
    private fun setupAppBarBehavior() {
        val appBarLayout = requireView().findViewById<AppBarLayout>(ViewIds.appBarLayout)
        val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = AppBarLayout.Behavior()
        params.setBehavior(behavior)
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                // Prevent manual dragging
                return false
            }
        })
    }

    private fun setupSearchButton() {
        // The button starts disabled. Only showAirportPicker enables it, and showPassengerPicker
        // disables it again.
        requireView().findViewById<Button>(ViewIds.searchButton).setEnabled(false)
        requireView().findViewById<Button>(ViewIds.searchButton).setOnClickListener {
            presenter.submitSearch()
        }
    }

    private fun setupTripTypeToggle() {
        // RadioGroup.check in setRoundTrip also fires this listener when the selection changes.
        // That keeps the hint, the field visibility and the presenter in step.
        requireView().findViewById<RadioGroup>(ViewIds.radioGroupInOut).setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.radioOneWay -> {
                    presenter.setRoundTrip(false)
                    val returnLayout = requireView().findViewById<TextInputLayout>(ViewIds.returnDateLayout)
                    // Only the edit text is hidden, so the layout itself stays in place with an
                    // empty hint until round trip is chosen again.
                    returnLayout.hint = ""

                    val returnText = requireView().findViewById<EditText>(ViewIds.textReturnDate)
                    returnText.visibility = View.GONE
                }

                R.id.radioRoundTrip -> {
                    presenter.setRoundTrip(true)

                    val returnLayout = requireView().findViewById<TextInputLayout>(ViewIds.returnDateLayout)
                    returnLayout.hint = getString(R.string.flight_search_hint_return_date)

                    val returnText = requireView().findViewById<EditText>(ViewIds.textReturnDate)
                    returnText.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun setupToAirportClick() {
        requireView().findViewById<EditText>(ViewIds.textAirportTo).setOnClickListener {
            val intent = Intent(activity, AirportSearchActivity::class.java)
            startActivityForResult(intent, 2)
        }
    }

    private fun setupRecentList() {
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewRecent).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewRecent).addItemDecoration(createDividerDecoration())
    }

    override fun showPassengerPicker() {
        if (!isAdded) return
        requireView().findViewById<Button>(ViewIds.searchButton).setEnabled(false)
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves the form as it was. Codes 1 and 2
     * read the same extra and differ only in which presenter setter gets the unwrapped airport.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 1: origin airport, 2: destination airport, 3: back from the results screen
            when (requestCode) {
                1 -> {
                    presenter.setDepartureAirport(
                        Parcels.unwrap(
                            data?.getParcelableExtra("com.telletra.navigator.AIRPORT")
                        )
                    )
                }
                2 -> {
                    presenter.setArrivalAirport(
                        Parcels.unwrap(
                            data?.getParcelableExtra("com.telletra.navigator.AIRPORT")
                        )
                    )
                }
                // Coming back from the results screen started by clearForm reloads the recent
                // searches.
                3 -> {
                    presenter.refreshRecentFlights()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and with it the lazy presenter, across configuration changes.
        // setHasOptionsMenu makes onCreateOptionsMenu run.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun setRoundTrip(roundTrip: Boolean) {
        if (!isAdded) return
        // Maps true to the round-trip button and false to the one-way button.
        requireView().findViewById<RadioGroup>(ViewIds.radioGroupInOut).check(
            if (roundTrip) R.id.radioRoundTrip else R.id.radioOneWay
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title is set before the layout is inflated, so it does not depend on this fragment's
        // view.
        setTitle(R.string.bottom_nav_flight_search)
        val view = inflater.inflate(R.layout.fragment_flight_search, container, false)
        return view
    }

    override fun clearForm() {
        if (!isAdded) return
        // Starts the results screen with request code 3. A RESULT_OK return then reloads the
        // recent list.
        val intent = Intent(activity, FlightSearchResultsActivity::class.java)
        startActivityForResult(intent, 3)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_flight_search, menu)
        clearMenuItem = menu.findItem(R.id.flight_search_action_clear)
        recentClearMenuItem = menu.findItem(R.id.flight_search_action_clear_recent_searches)

        // The menu can be built before any adapter is set. A null view or adapter counts as 0
        // items, so the item is hidden. The elvis binds before the comparison, giving (count ?: 0)
        // > 0.
        recentClearMenuItem?.isVisible =
            view?.findViewById<RecyclerView>(ViewIds.recyclerViewRecent)
                ?.adapter?.itemCount ?: 0 > 0
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every setup step looks up views through requireView, which needs the view returned by
        // onCreateView, so they all run here rather than in onCreate.
        setupToolbar()
        setupAppBarBehavior()
        setupFromAirportClick()
        setupToAirportClick()
        setupDepartureDateClick()
        setupReturnDateClick()
        setupTripTypeToggle()
        setupSearchButton()
        setupRecentList()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Compared by identity against the stored items. Clear calls resetForm, and clear-recent
        // calls presenter.onResume. Both return true, and any other item goes to the superclass.
        if (item === clearMenuItem) {
            presenter.resetForm()
        } else if (item === recentClearMenuItem) {
            presenter.onResume()
        } else {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Reloads the recent list on every resume, in addition to the request-3 result path.
        presenter.refreshRecentFlights()
    }

    override fun showDatePicker() {
        if (!isAdded) return
        // Shows the no-recent-searches string through showError, which hides the recent list.
        showError(R.string.flight_search_no_recent_searches_error)
    }

    override fun setDestination(airport: Airport?) {
        if (!isAdded) return
        val text = requireView().findViewById<EditText>(ViewIds.textAirportTo)
        // An airport named Oslo with code OSL shows as "Oslo (OSL)". Null clears the field.
        text.setText(if (airport == null) "" else "${airport.name} (${airport.code})")
    }

    override fun setOrigin(airport: Airport?) {
        if (!isAdded) return
        val text = requireView().findViewById<EditText>(ViewIds.textAirportFrom)
        text.setText(if (airport == null) "" else "${airport.name} (${airport.code})")
    }

    override fun showAirportPicker() {
        if (!isAdded) return
        // This is the only place that turns the search button on.
        requireView().findViewById<Button>(ViewIds.searchButton).setEnabled(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setPassengers(year: Int, month: Int, day: Int) {
        if (!isAdded) return
        // The chosen date goes to presenter.setReturnDate. The year, month and day from the picker
        // are passed through unchanged.
        val dialog = DatePickerDialog(
            requireActivity(),
            { _, ye, mo, da -> presenter.setReturnDate(ye, mo, da) },
            year, month, day
        )

        dialog.setCancelable(true)
        // The allowed range runs from now to now plus 365 days, that is 31,536,000,000 ms. Each
        // bound takes its own currentTimeMillis reading.
        dialog.getDatePicker().minDate = System.currentTimeMillis()
        dialog.getDatePicker()
            .maxDate = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365)
        dialog.show()
    }

    override fun setDate(year: Int, month: Int, day: Int) {
        if (!isAdded) return
        // Same dialog and range as setPassengers, but the chosen date goes to
        // presenter.setDepartureDate.
        val dialog = DatePickerDialog(
            requireActivity(),
            { _, ye, mo, da -> presenter.setDepartureDate(ye, mo, da) },
            year, month, day
        )

        dialog.setCancelable(true)
        dialog.getDatePicker().minDate = System.currentTimeMillis()
        dialog.getDatePicker()
            .maxDate = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365)
        dialog.show()
    }

    override fun setDepartureDate(date: Date?) {
        if (!isAdded) return
        val text = requireView().findViewById<EditText>(ViewIds.textDepartureDate)
        // formatDisplayDate sets the shown text. Null clears the field.
        text.setText(if (date == null) "" else date.formatDisplayDate())
    }

    override fun setReturnDate(date: Date?) {
        if (!isAdded) return
        val text = requireView().findViewById<EditText>(ViewIds.textReturnDate)
        text.setText(if (date == null) "" else date.formatDisplayDate())
    }

    /**
     * A new adapter is built on every call, and tapping a row hands that search to
     * presenter.applyRecentFlight. An empty list still makes the list visible but hides the
     * clear-recent item.
     */
    override fun showAirports(recent: List<RecentFlightSearch>) {
        if (!isAdded) return
        val errorView = requireView().findViewById<TextView>(ViewIds.errorView)
        errorView.visibility = View.GONE
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewRecent).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewRecent).adapter = RecentSearchAdapter(recent) {
            presenter.applyRecentFlight(it)
        }
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewRecent)?.adapter?.notifyDataSetChanged()
        // The clear-recent item shows only when the new adapter has at least one row. It stays
        // null, and so unchanged, if the menu is not yet built.
        recentClearMenuItem?.isVisible =
            requireView().findViewById<RecyclerView>(ViewIds.recyclerViewRecent)
                ?.adapter?.itemCount ?: 0 > 0
    }

    /**
     * Swaps the recent list for the error text given by the string resource id. The clear-recent
     * menu item's visibility is left as it was.
     */
    fun showError(id: Int) {
        if (!isAdded) return
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewRecent).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.errorView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.errorView).text = getString(id)
    }
}
