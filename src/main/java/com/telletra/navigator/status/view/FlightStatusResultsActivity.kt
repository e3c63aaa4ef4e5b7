/*
 * Shows flight status search results as the SearchResultsView that FlightStatusResultsPresenter
 * drives through its show* callbacks. Each callback switches which of three areas is visible (the
 * results list, the loading container or the error container) and whether the sort menu item is
 * shown. The error container, with its icon, text and button, is shared: its button ends the
 * screen for empty results and retries the search for errors. onCreate sets the layout and then
 * calls presenter.refresh before attaching the adapter. The sort dialog reads and writes
 * presenter.sortOrder.
 */
package com.telletra.navigator.status.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.App
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.common.view.DetailActivity
import com.telletra.navigator.data.model.Route
import com.telletra.navigator.flightstatus.presenter.FlightStatusResultsPresenter
import com.telletra.navigator.status.view.adapters.FlightResultsAdapter
import com.telletra.navigator.status.view.contract.SearchResultsView
import kotlin.collections.toMutableList

class FlightStatusResultsActivity : BaseActivity(), SearchResultsView {

    /**
     * Stays null until onCreateOptionsMenu runs, so show* calls made before then leave the item's
     * visibility untouched. That is why every access uses a safe call.
     */
    private var sortMenuItem: MenuItem? = null

    /**
     * Created lazily on first use in onCreate, with this activity passed as its view.
     */
    private val presenter: FlightStatusResultsPresenter by lazy {
        FlightStatusResultsPresenter(this)
    }

    /**
     * A tap on a result is passed straight to presenter.loadRoute.
     */
    private val resultsAdapter by lazy { FlightResultsAdapter(presenter::loadRoute) }

    /**
     * Reuses the error container with an empty-search icon. Its button finishes the activity,
     * returning the user to the previous screen to edit the search.
     */
    override fun showEmptyResults() {
        sortMenuItem?.isVisible = false
        findViewById<RecyclerView>(ViewIds.recyclerViewResults).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.loadingContainer).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.errorContainer).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.errorImageView).setImageResource(R.drawable.ic_search_empty)
        findViewById<TextView>(ViewIds.errorView).text = getString(R.string.flight_status_empty)
        findViewById<Button>(ViewIds.errorButton).text = getString(R.string.edit_search)

        findViewById<Button>(ViewIds.errorButton).setOnClickListener {
            finish()
        }
    }

    /**
     * Shows only the loading container and hides both the list and the error container.
     */
    override fun showNoResults() {
        sortMenuItem?.isVisible = false
        findViewById<RecyclerView>(ViewIds.recyclerViewResults).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.loadingContainer).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.errorContainer).visibility = View.GONE
    }

    /**
     * Starts DetailActivity hosting FlightStatusDetailFragment, using the application context.
     */
    override fun showProgress() {
        startActivity(
            DetailActivity.createIntent(
                App.appContext,
                FlightStatusDetailFragment::class
            )
        )
    }

    override fun showResultInfo(title: String, subtitle: String) {
        supportActionBar?.title = title
        supportActionBar?.subtitle = subtitle
    }

    /**
     * The only callback that shows the sort item. It replaces the adapter's items with a mutable
     * copy of routes, and notifyDataSetChanged redraws every row.
     */
    override fun showSuggestions(routes: List<Route>) {
        sortMenuItem?.isVisible = true
        findViewById<RecyclerView>(ViewIds.recyclerViewResults).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.loadingContainer).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.errorContainer).visibility = View.GONE
        resultsAdapter.items = routes.toMutableList()
        resultsAdapter.notifyDataSetChanged()
    }

    /**
     * Blank input, including whitespace-only text such as "  ", gives the generic error. Exactly
     * "Cancelled" (case-sensitive) gives the cancelled message. Any other text is shown as it is.
     */
    override fun showSearchError(error: String) {
        if(error.isBlank())
            showErrorResource(R.string.flight_status_search_error)
        else if(error == "Cancelled")
            showErrorResource(R.string.flight_status_search_cancelled)
        else
            showErrorView(error)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flight_status_results)
        // refresh runs before setupRecyclerView. If results arrive synchronously, they land in the
        // lazy resultsAdapter, which is attached with those items right after.
        presenter.refresh()
        setupRecyclerView()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_flight_search_list, menu)
        // menu may be null, in which case sortMenuItem stays null.
        sortMenuItem = menu?.findItem(R.id.item_sort)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_sort -> showSortDialog()
        }

        // super is called for every item, including sort, so its result is what the method
        // returns.
        return super.onOptionsItemSelected(item)
    }

    private fun createDivider(): DividerItemDecoration {
        val dividerItemDecoration = DividerItemDecoration(App.appContext, DividerItemDecoration.VERTICAL)

        // getDrawable may return null, in which case the decoration keeps its default divider.
        App.appContext.getDrawable(R.drawable.list_divider)
            ?.let { dividerItemDecoration.setDrawable(it) }

        return dividerItemDecoration;
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(ViewIds.recyclerViewResults).apply {
            adapter = resultsAdapter
            layoutManager = LinearLayoutManager(App.appContext)
            addItemDecoration(createDivider())
        }
    }

    private fun showErrorView(error: String) {
        sortMenuItem?.isVisible = false
        findViewById<ViewGroup>(ViewIds.recyclerViewResults).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.loadingContainer).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.errorContainer).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.errorImageView).setImageResource(R.drawable.ic_cloud)
        findViewById<TextView>(ViewIds.errorView).text = error
        findViewById<Button>(ViewIds.errorButton).text = getString(R.string.try_again)

        // setOnClickListener replaces any earlier listener, so the shared error button retries
        // with presenter.fetchRoutes until showEmptyResults rebinds it to finish.
        findViewById<Button>(ViewIds.errorButton).setOnClickListener {
            presenter.fetchRoutes()
        }
    }

    private fun showErrorResource(resId: Int) {
        val error = getString(resId)
        showErrorView(error)
    }

    private fun showSortDialog() {
        // Maps the current order to a radio index. This order must match the entries of
        // R.array.opts_sort_flight and the which mapping below. Because this when is an expression
        // with no else, adding a SortOrder constant breaks compilation here.
        val checked = when (presenter.sortOrder) {
            FlightStatusResultsPresenter.SortOrder.NUM_OF_STOPS -> 0
            FlightStatusResultsPresenter.SortOrder.DEPARTURE_TIME -> 1
            FlightStatusResultsPresenter.SortOrder.DURATION -> 2
        }

        AlertDialog.Builder(this).apply {
            setTitle(R.string.dialog_sort_flights_title)

            setSingleChoiceItems(
                R.array.opts_sort_flight,
                checked
            ) { dialog, which ->
                when (which) {
                    0 -> {
                        presenter.sortOrder = FlightStatusResultsPresenter.SortOrder.NUM_OF_STOPS
                    }

                    1 -> {
                        presenter.sortOrder = FlightStatusResultsPresenter.SortOrder.DEPARTURE_TIME
                    }

                    2 -> {
                        presenter.sortOrder = FlightStatusResultsPresenter.SortOrder.DURATION
                    }
                }

                dialog.dismiss()
            }
        }.show()
    }
}
