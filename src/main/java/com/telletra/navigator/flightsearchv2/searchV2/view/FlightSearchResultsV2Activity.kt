/*
 * Shows flight search results in a list that the user sorts by stops, duration or price through
 * three tabs, and handles the filter and share actions. The activity is the view for
 * FlightSearchResultsV2Presenter, which is created lazily on first use. The presenter pushes
 * header text, results, progress and empty states back through the FlightSearchView callbacks.
 * Result rows call back into the activity to open a detail screen or a share chooser. Filtering is
 * a round trip: updateFilters opens the filter screen, the chosen model returns through
 * onActivityResult, and filterApplied then changes what the empty-state retry and back press do.
 */
package com.telletra.navigator.flightsearchv2.searchV2.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.flightsearchv2.data.model.FlightItinerary
import com.telletra.navigator.flightsearchv2.data.model.FlightSearchFilterModel
import com.telletra.navigator.flightsearchv2.searchfilter.view.FlightSearchFilterActivity
import com.telletra.navigator.flightsearchv2.presenter.FlightSearchResultsV2Presenter
import com.telletra.navigator.shared.session.Session
import com.telletra.navigator.storage.SettingsStore
import com.telletra.navigator.util.getProgressDialog

class FlightSearchResultsV2Activity : BaseActivity(), FlightSearchView {

  /**
   * Built on first access through the presenter getter, which first happens at the search header
   * update in onCreate.
   */
  private val presenterLazy = lazy { FlightSearchResultsV2Presenter(this) }
  /**
   * Set to true when a filter model comes back from the filter screen and never reset in this
   * class, so later empty states and back presses keep reopening the filter.
   */
  private var filterApplied = false
  /**
   * Assigned in setupRecyclerView during onCreate; any callback that reaches it before then throws
   * UninitializedPropertyAccessException.
   */
  lateinit var adapter: SearchResultAdapter
  /**
   * One dialog is built on first use and shared by showProgress, hideProgress and
   * shareFlightDetail.
   */
  private val dialogLazy = lazy { getProgressDialog() }

  override fun onCreate(savedInstanceState: Bundle?) {
    setContentView(R.layout.activity_flight_search_v2)

    setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back)

    // The adapter has to exist before the presenter can deliver results to showResults, so the
    // list is set up before the header update.
    setupRecyclerView()

    // Passes the locale string resource and the stored currency code to the presenter.
    presenter.updateSearchHeader(getString(R.string.locale), SettingsStore().getCurrencyCode())

    super.onCreate(savedInstanceState)
  }

  /**
   * Initializing search result recyclerview
   */
  private fun setupRecyclerView() {
    // Inside apply, a bare adapter refers to the RecyclerView's own property, so the activity
    // field is set through the qualified this and then attached to the list.
    findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.searchFlights).apply {
      layoutManager = LinearLayoutManager(this@FlightSearchResultsV2Activity.baseContext, RecyclerView.VERTICAL, false)
      // The adapter starts empty and receives rows later through setResults; the two function
      // references are its row-click and share callbacks.
      this@FlightSearchResultsV2Activity.adapter = SearchResultAdapter(
          ArrayList(),
          ::loadFlightsDetail,
          ::shareFlightDetail
      )
      adapter = this@FlightSearchResultsV2Activity.adapter
    }
  }

  /**
   * Row-click callback: looks up the full flight by itinerary id and stores it, along with the
   * price text, in Session for the detail screen, which also receives the current action bar title
   * and subtitle.
   */
  private fun loadFlightsDetail(itinerary: FlightItinerary, index: Int) {
    val details = presenter.getFlight(itinerary.itineraryId)
    Session.locale = itinerary.priceText
    Session.profile = details

    startActivity(FlightItineraryDetailV2Activity.createIntent(
        this,
        supportActionBar?.title.toString(),
        supportActionBar?.subtitle.toString()
    ))


  }

  private fun shareFlightDetail(itinerary: FlightItinerary) {
    // The share template is filled in order with carrier, origin, destination, the presenter's
    // outbound date, departure time and price.
    val shareText = String.format(
        getString(R.string.flight_detail_share_text),
        itinerary.carrierName.toString(),
        itinerary.originStation.toString(),
        itinerary.destination.toString(),
        presenter.outboundDate,
        itinerary.departureTime,
        itinerary.priceText.toString()
    )

    //Dismiss the progress dialog
    getLoadingDialog().cancel()

    //Start intent instance of share flight details
    val shareIntent = Intent(Intent.ACTION_SEND)
    // A plain-text ACTION_SEND intent wrapped in a chooser lets the user pick any app that accepts
    // shared text.
    shareIntent.type = "text/plain"
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.flight_detail_share_title))
    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)))
  }

  /**
   * Label shown for the "all" option
   */
  override fun getSearchQuery(): String {
    return getString(R.string.txt_all)
  }

  /**
   * Create and Load the Tab Layout and handle the click of it.
   */
  override fun showResultsScreen() {

    // Tabs are appended in the order stops, duration, price, so index 0 is the stops tab that
    // showOutboundResults selects.
    findViewById<TabLayout>(ViewIds.tabsV2).addTab(
        findViewById<TabLayout>(ViewIds.tabsV2).newTab().setText(getString(R.string.txt_stops_caps))
    )

    findViewById<TabLayout>(ViewIds.tabsV2).addTab(
        findViewById<TabLayout>(ViewIds.tabsV2).newTab().setText(getString(R.string.duration_caps))
    )
    findViewById<TabLayout>(ViewIds.tabsV2).addTab(
        findViewById<TabLayout>(ViewIds.tabsV2).newTab().setText(getString(R.string.txt_price_caps))
    )
    findViewById<TabLayout>(ViewIds.tabsV2).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabReselected(tab: TabLayout.Tab?) {
      }

      override fun onTabUnselected(tab: TabLayout.Tab?) {
      }

      override fun onTabSelected(tab: TabLayout.Tab?) {
        // The tab is matched by its visible text against the same string resources used to create
        // it; a null tab or unknown text matches no branch, and only the scroll to the top runs.
        when (tab?.text) {
          getString(R.string.txt_stops_caps) -> {
            adapter.sortResults(SearchResultAdapter.SortType.STOPS)
          }
          getString(R.string.txt_price_caps) -> {
            adapter.sortResults(SearchResultAdapter.SortType.PRICE)
          }
          getString(R.string.duration_caps) -> {
            adapter.sortResults(SearchResultAdapter.SortType.DURATION)
          }
        }
        // After each re-sort the list jumps back to its first row.
        findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.searchFlights).layoutManager?.scrollToPosition(
            0
        )
      }
    })
  }

  /**
   * Hide Progress dialog
   */
  override fun hideProgress() {
    // Like the other view callbacks, this does nothing once the activity is finishing or
    // destroyed, so a late call never touches a window that is going away.
    if (!isFinishing && !isDestroyed) {
      getLoadingDialog().dismiss()
    }
  }

  /**
   * Show flight results from search
   */
  override fun showResults(searchResult: List<FlightItinerary>) {
    if (!isFinishing && !isDestroyed) {
      adapter.setResults(searchResult)

      // Fresh results are always sorted by stops first, matching the first tab.
      adapter.sortResults(SearchResultAdapter.SortType.STOPS)
    }
  }

  /**
   * Setting up the menu with actions
   */
  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    // Returning true makes the inflated menu visible.
    menuInflater.inflate(R.menu.searchv2_menu_flight_result, menu)
    return true
  }

  /**
   * Handle actions from menu items
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The superclass result is returned for every item, including the filter item.
    when (item.itemId) {
      R.id.item_filter -> presenter.applyFilterModel()
    }
    return super.onOptionsItemSelected(item)
  }

  /**
   * Show empty layout if no result matched the filter
   */
  override fun showEmptyResult(isFiltered: Boolean) {
    if (!isFinishing && !isDestroyed) {
      // The empty view takes the place of the app bar, which also hides the sort tabs inside it.
      findViewById<LinearLayout>(ViewIds.llEmptyView)?.visibility = View.VISIBLE
      findViewById<AppBarLayout>(ViewIds.appBar)?.visibility = View.GONE

      // Only in the filtered case is the error detail replaced; otherwise the layout's own text
      // stays.
      if (isFiltered)
        findViewById<TextView>(ViewIds.tvErrorDetail).text = getString(R.string.filter_error)

      // The listener is set again on each call: with a filter applied it reopens the filter
      // screen, otherwise it closes this screen.
      findViewById<TextView>(ViewIds.tvTryAgain).setOnClickListener {
        if (filterApplied)
          presenter.applyFilterModel()
        else finish()
      }
    }

  }

  /**
   * Opens the filter screen with the given filter models
   * @param filterModel : Default filter model used to create the initial view of the filters
   * @param modelToFilter : Previous filter model which fills the filters from previous selections
   */
  override fun updateFilters(filterModel: FlightSearchFilterModel, modelToFilter: FlightSearchFilterModel?) {
    // Both models travel as parcelables under keys from FlightSearchFilterActivity; modelToFilter
    // may be null when no earlier selection exists.
    val intent = Intent(this@FlightSearchResultsV2Activity, FlightSearchFilterActivity::class.java)
    val bundle = Bundle()
    bundle.putParcelable(FlightSearchFilterActivity.getFilterDataKey(), filterModel)
    bundle.putParcelable(FlightSearchFilterActivity.getFilterResultKey(), modelToFilter)
    intent.putExtras(bundle)
    // The request code lets onActivityResult pick out the filter screen's reply.
    startActivityForResult(intent, REQUEST_FILTER)
  }

  /**
   * Sets the title and subtitle of the action bar.
   * @param title Action bar title
   * @param subtitle Action bar subtitle
   */
  override fun showAirportPair(
    title: String,
    subtitle: String
  ) {
    // The title and subtitle set here are read back by loadFlightsDetail for the detail screen.
    if (!isFinishing && !isDestroyed) {
      supportActionBar?.title=title
      supportActionBar?.subtitle=subtitle
    }
  }

  /**
   * Show progress bar
   */
  override fun showProgress() {
    if (!isFinishing && !isDestroyed) {
      getLoadingDialog().show()
    }
  }

  /**
   * Show outbound results.
   * @param filteredList : Filtered result list
   */
  override fun showOutboundResults(filteredList: List<FlightItinerary>) {
    // Undoes showEmptyResult so that filtered results are visible again with their tabs.
    findViewById<LinearLayout>(ViewIds.llEmptyView)?.visibility = View.GONE
    findViewById<AppBarLayout>(ViewIds.appBar)?.visibility = View.VISIBLE
    adapter.setResults(filteredList)
    adapter.sortResults(SearchResultAdapter.SortType.STOPS)
    findViewById<TabLayout>(ViewIds.tabsV2).isSelected
    // If tab 0 is already selected this fires onTabReselected, which does nothing, so the list is
    // sorted above and the scroll below is still needed.
    findViewById<TabLayout>(ViewIds.tabsV2).getTabAt(0)?.select()

    findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.searchFlights).layoutManager?.scrollToPosition(
        0
    )
  }


  override fun getLabelAt(position: Int): String {
    // A position of 1 picks the singular template and any other value, including 0, picks the
    // plural one; for example, 3 formats the plural template with 3.
    val template = if (position == 1) R.string.traveller_singular else R.string.traveller_plural
    return String.format(getString(template), position)
  }

  override fun formatAirportCode(cabinClass: String): String {
    // Only an exact match of the premium_economy_without_space string is swapped for the
    // premium_economy resource; any other value comes back unchanged.
    return if (cabinClass == getString(R.string.premium_economy_without_space)) getString(
        R.string.premium_economy
    )
    else cabinClass
  }

  /**
   * Activity Result function which handles the results and its requestCodes
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Cancelled results and other result codes are ignored.
    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        REQUEST_FILTER -> {
          // A reply without a filter model leaves filterApplied unchanged and starts no filtering.
          data?.extras?.getParcelable<FlightSearchFilterModel>(FlightSearchFilterActivity.getFilterResultKey())?.let {
            filterApplied = true
            presenter.filterFlights(it)
          }
        }
      }
    }
  }

  companion object {
    private const val REQUEST_FILTER = 1
  }

  /**
   * Reopens the filter when the empty layout is shown after filtering, otherwise finishes.
   */
  override fun onBackPressed() {
    // Comparing with true covers the nullable lookup: a missing empty view counts as hidden, so
    // the screen closes.
    if (findViewById<LinearLayout>(ViewIds.llEmptyView)?.isVisible == true && filterApplied)
      presenter.applyFilterModel()
    else
      finish()
  }

  /**
   * Every presenter use goes through this getter, which creates the presenter on its first call.
   */
  private val presenter: FlightSearchResultsV2Presenter
    get() = this.presenterLazy.value

  fun isFilterApplied() : Boolean {
    return this.filterApplied
  }

  private fun getLoadingDialog() : Dialog {
    return this.dialogLazy.value
  }
}
