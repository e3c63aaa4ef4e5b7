/*
 * Hosts the flight results screen and acts as the ResultsView for a SearchResultsPresenter, which
 * drives it through the overridden view methods. setRefreshing chooses the layout: true shows a
 * single outbound list from the activity layout, false shows a two-tab pager whose pages, inflated
 * by TabPagerAdapter, attach the outbound and inbound adapters. The recycler and empty-view fields
 * stay null until one of those paths runs, which is why every access to them is null-safe. Tapping
 * a row stores the flight in SearchSession and opens the detail screen. Each view method ignores
 * calls once the activity is finishing or destroyed.
 */
package com.telletra.navigator.search.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.data.model.FlightSearchDetail
import com.telletra.navigator.results.sort.SearchResultsPresenter
import com.telletra.navigator.search.session.SearchSession
import com.telletra.navigator.search.view.contract.ResultsView
import com.telletra.navigator.util.getProgressDialog
import android.widget.TextView

class FlightSearchResultsActivity : BaseActivity(), ResultsView {
    /**
     * Reassigned whenever setRefreshing(true) runs or the pager instantiates page 0, so it points
     * at whichever outbound list was set up last.
     */
    private var outboundRecycler: RecyclerView? = null
    private var inboundRecycler: RecyclerView? = null
    private var outboundEmptyView: View? = null
    private var inboundEmptyView: View? = null
    /**
     * Null until the options menu is created, so visibility changes the presenter requests before
     * then have no effect.
     */
    private var sortMenuItem: MenuItem? = null

    /**
     * Created on first use, which onCreate triggers through updateTitle.
     */
    private val presenter by lazy { SearchResultsPresenter(this) }

    /**
     * Outbound choices mark the session as a round trip and inbound ones as not, before both open
     * the same detail activity. The adapters live as long as the activity, so their flight lists
     * survive pages being recreated.
     */
    private val outboundAdapter = FlightListAdapter { outbound ->
        SearchSession.flightSearchDetail = outbound
        SearchSession.isRoundTrip = true

        startActivity(Intent(this, FlightSearchDetailActivity::class.java))
    }

    private val inboundAdapter = FlightListAdapter { inbound ->
        SearchSession.flightSearchDetail = inbound
        SearchSession.isRoundTrip = false

        startActivity(Intent(this, FlightSearchDetailActivity::class.java))
    }

    /**
     * Shown by showLoading and hidden by clearResults; the same instance is reused across
     * searches.
     */
    private val loadingDialog by lazy { getProgressDialog() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_flight_search_list)
        setSupportActionBar(findViewById(ViewIds.toolbar))

        presenter.updateTitle()
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a window that is
        // going away.
        loadingDialog.dismiss()

        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_flight_search_list, menu)

        sortMenuItem = menu?.findItem(R.id.item_sort)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_sort) showSortDialog()

        // Super is still called after the sort dialog opens, so the returned result comes from the
        // base class.
        return super.onOptionsItemSelected(item)
    }

    override fun setRefreshing(refresh: Boolean) {
        // Presenter callbacks can arrive after the activity starts closing; this guard keeps them
        // from touching views then.
        if (isFinishing || isDestroyed) return

        if (!refresh) {
            findViewById<View>(ViewIds.outboundFlights).visibility = View.GONE
            findViewById<TabLayout>(ViewIds.tabs).visibility = View.VISIBLE

            findViewById<ViewPager>(ViewIds.viewPagerResults).apply {
                visibility = View.VISIBLE
                // A new pager adapter is set on each call, so the pages and the recycler fields
                // they assign are rebuilt.
                adapter = TabPagerAdapter()
            }

            // Links the tabs to the pager so that the tab titles come from getPageTitle.
            findViewById<TabLayout>(ViewIds.tabs)
                .setupWithViewPager(findViewById(ViewIds.viewPagerResults))
        } else {
            findViewById<ViewPager>(ViewIds.viewPagerResults).visibility = View.GONE

            findViewById<View>(ViewIds.outboundFlights).visibility = View.VISIBLE
            findViewById<TabLayout>(ViewIds.tabs).visibility = View.GONE

            // Single-list mode uses the recycler in the activity layout, and only the outbound
            // adapter is attached to it.
            outboundRecycler = findViewById(ViewIds.recyclerView)
            outboundRecycler?.adapter = outboundAdapter
            outboundEmptyView = findViewById<TextView>(ViewIds.emptyView)

            (findViewById<Toolbar>(ViewIds.toolbar).layoutParams as AppBarLayout.LayoutParams).apply {
                // Clearing the scroll flags keeps the toolbar fixed while the list scrolls.
                scrollFlags = 0
            }
        }
    }

    override fun showAlert(title: String, subtitle: String) {
        if (isFinishing || isDestroyed) return

        supportActionBar?.title = title
        supportActionBar?.subtitle = subtitle
    }

    override fun showLoading() {
        if (isFinishing || isDestroyed) return

        sortMenuItem?.isVisible = false
        loadingDialog.show()
    }

    override fun showFavorites(inboundFlights: List<FlightSearchDetail>) {
        if (isFinishing || isDestroyed) return

        sortMenuItem?.isVisible = true
        // The adapter keeps this list even if the inbound page has not been instantiated yet, and
        // shows it once the page attaches the adapter.
        inboundAdapter.flights = inboundFlights
        inboundEmptyView?.visibility = View.GONE
        inboundRecycler?.visibility = View.VISIBLE
    }

    override fun showResultsEmpty() {
        if (isFinishing || isDestroyed) return

        inboundEmptyView?.visibility = View.VISIBLE
        inboundRecycler?.visibility = View.GONE
    }

    override fun hideKeyboard() {
        if (isFinishing || isDestroyed) return

        sortMenuItem?.isVisible = false
        outboundEmptyView?.visibility = View.VISIBLE
        outboundRecycler?.visibility = View.GONE
    }

    override fun clearResults() {
        if (isFinishing || isDestroyed) return

        // hide keeps the dialog instance for a later showLoading, unlike the dismiss in onDestroy.
        loadingDialog.hide()
    }

    override fun showResults(outboundFlights: List<FlightSearchDetail>) {
        if (isFinishing || isDestroyed) return

        sortMenuItem?.isVisible = true
        outboundAdapter.flights = outboundFlights

        outboundEmptyView?.visibility = View.GONE
        outboundRecycler?.visibility = View.VISIBLE
    }

    private fun showSortDialog() {
        // The index order must match the entries of R.array.opts_sort_flight. This when is
        // exhaustive, so a new SortOption needs an index here and a branch in the choice handler
        // below.
        val sortOption = when (presenter.sortOption) {
            SearchResultsPresenter.SortOption.NUM_OF_STOPS -> 0
            SearchResultsPresenter.SortOption.DEPARTURE_TIME -> 1
            SearchResultsPresenter.SortOption.DURATION -> 2
        }

        AlertDialog.Builder(this).apply {
            setTitle(R.string.dialog_sort_flights_title)
            setSingleChoiceItems(R.array.opts_sort_flight, sortOption) { dialog, choice ->
                when (choice) {
                    0 -> presenter.sortOption = SearchResultsPresenter.SortOption.NUM_OF_STOPS
                    1 -> presenter.sortOption = SearchResultsPresenter.SortOption.DEPARTURE_TIME
                    2 -> presenter.sortOption = SearchResultsPresenter.SortOption.DURATION
                }

                // A choice outside 0..2 leaves the sort option unchanged, but the dialog closes
                // either way.
                dialog.dismiss()
            }
        }.show()
    }

    private inner class TabPagerAdapter : PagerAdapter() {
        /**
         * Page 0 is outbound and page 1 inbound; getPageTitle and instantiateItem treat any
         * position other than 0 as inbound.
         */
        override fun getCount() = 2
        override fun getPageTitle(position: Int) = if (position == 0) {
            getString(R.string.flight_search_tab_outbound)
        } else {
            getString(R.string.flight_search_tab_inbound)
        }

        /**
         * instantiateItem returns the page view itself as its key, so an identity comparison is
         * enough.
         */
        override fun isViewFromObject(view: View, `object`: Any) = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(container.context)
                .inflate(R.layout.layout_list_w_empty_view, container, false)

            if (position == 0) {
                // Each instantiated page overwrites the matching recycler and empty-view fields so
                // that later presenter calls reach this page's views.
                outboundRecycler = view.findViewById(R.id.recyclerView)
                outboundRecycler?.adapter = outboundAdapter
                outboundEmptyView = view.findViewById(R.id.emptyView)
            } else {
                inboundRecycler = view.findViewById(R.id.recyclerView)
                inboundRecycler?.adapter = inboundAdapter
                inboundEmptyView = view.findViewById(R.id.emptyView)
            }

            container.addView(view)

            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
