/*
 * Shows the lounges of one airport in a RecyclerView, loading them through LoungesListPresenter,
 * which calls back into this fragment's LoungeDetailView methods to switch between the list and
 * the empty text. newInstance packs the airport code, name, list orientation and embedded flag
 * into the arguments. onViewCreated reads them, wires the list and starts the first search. In
 * vertical mode an options menu offers business or first class filters, each rerunning the search
 * and swapping the filter item for a clear item. A buy pass tap opens its URL in WebViewActivity.
 */
package com.telletra.navigator.lounges.view

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.ClassType
import com.telletra.navigator.data.model.Lounge
import com.telletra.navigator.lounges.presenter.LoungesListPresenter
import com.telletra.navigator.lounges.view.list.LoungeDetailView
import com.telletra.navigator.orientation.Orientation
import com.telletra.navigator.settings.view.WebViewActivity
import java.net.URL

class LoungesFragment : Fragment(), LoungeDetailView  {

    private val presenter: LoungesListPresenter = LoungesListPresenter(this)
    /**
     * Lazy, so the adapter is built on first use in setupRecyclerView, after the arguments exist,
     * because readListOrientation reads them.
     */
    private val adapter: LoungeAdapter by lazy {
        LoungeAdapter(::onLoungeClick,
                      ::onBuyPass,
                      readListOrientation())
    }

    private var isEmbedded: Boolean = false

    private var filterMenuItem: MenuItem? = null
    private var clearFilterMenuItem: MenuItem? = null

    /**
     * Set in onViewCreated; the menu handlers below read it, so they depend on the view having
     * been created first.
     */
    private lateinit var airportCode: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, with its presenter and adapter, across configuration changes
        // instead of recreating it.
        retainInstance = true
        // The filter menu exists only for VERTICAL lists; horizontal lists get no options menu.
        setHasOptionsMenu(readListOrientation() == Orientation.VERTICAL)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_lounges, menu)

        filterMenuItem = menu.findItem(R.id.menu_lounges_filter)
        clearFilterMenuItem = menu.findItem(R.id.menu_lounges_clear_filter)
        // The clear item starts hidden; showClearFilterItem and showFilterItem then keep exactly
        // one of the two items visible.
        clearFilterMenuItem?.isVisible = false
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lounges_list, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.filter_business_class -> {
                showClearFilterItem()
                presenter.searchLounges(airportCode, ClassType.BUSINESS)
            }
            R.id.filter_first_class -> {
                showClearFilterItem()
                presenter.searchLounges(airportCode, ClassType.FIRST)
            }
            R.id.menu_lounges_clear_filter -> {
                showFilterItem()
                presenter.searchLounges(airportCode)
            }
        }
        // The superclass result is returned even for the three items handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()

        // A missing code falls back to "" and is still passed to the presenter.
        airportCode = arguments?.getString("airportCode") ?: ""
        presenter.searchLounges(airportCode)

        isEmbedded = arguments?.getBoolean("isEmbedded") ?: false
        // airportName is stored as a String by newInstance and read back through getSerializable,
        // which works because String is Serializable.
        requireView().findViewById<TextView>(ViewIds.textHeaderNearbyLounges).text =
            getString(R.string.trips_detail_lounges_in, arguments?.getSerializable("airportName"))

        requireView().findViewById<TextView>(ViewIds.textHeaderNearbyLounges).apply {
            visibility = if (isEmbedded) View.VISIBLE else View.GONE
        }
    }

    override fun showDetailLoading() {
        if (!isAdded) { return }
        // Only hides the empty text; showDetails pairs this with showRecyclerView when lounges
        // exist.
        requireView().findViewById<TextView>(ViewIds.emptyView).visibility = View.INVISIBLE
    }

    fun showRecyclerView() {
        if (!isAdded) return
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewLounges).visibility = View.VISIBLE
    }

    override fun showDetailError() {
        if (!isAdded) { return }
        // Only hides the progress bar.
        requireView().findViewById<ProgressBar>(ViewIds.progressBarLoading).visibility = View.GONE
    }

    override fun showDetails(lounges: List<Lounge>) {
        lounges.forEach { Log.d("Lounges", it.number) }
        // The adapter receives the list even when it is empty, so earlier rows are replaced.
        adapter.setLounges(lounges)

        // For example, a filtered search returning zero lounges sets the list to GONE and the
        // empty text to VISIBLE; three lounges reverse both.
        if (lounges.isEmpty()) {
            hideDetailError()
            showDetailEmpty()
        } else {
            showRecyclerView()
            showDetailLoading()
        }
    }

    override fun showDetailEmpty() {
        if (!isAdded) { return }
        val textView = requireView().findViewById<TextView>(ViewIds.emptyView)
        textView.visibility = View.VISIBLE
    }

    override fun hideDetailError() {
        if (!isAdded) { return }
        // Only hides the list; showDetails calls it before showing the empty text.
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewLounges).visibility = View.GONE
    }

    override fun hideDetailLoading() {
        if (!isAdded) { return }
        // Makes the progress bar visible.
        requireView().findViewById<ProgressBar>(ViewIds.progressBarLoading).visibility = View.VISIBLE
    }

    // Clicks on a lounge are ignored.
    private fun onLoungeClick(lounge: Lounge) {

    }

    private fun setupRecyclerView() {
        // A pool cap of 0 for view type 0 means detached rows of that type are not kept for reuse.
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewLounges).recycledViewPool.setMaxRecycledViews(0, 0)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewLounges).setHasFixedSize(false)

        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewLounges).adapter = adapter

        val resources = requireActivity().resources
        // Only portrait with a VERTICAL setting gives a vertical list; for example, an embedded
        // HORIZONTAL fragment in portrait, or any list in landscape, gets a one-row horizontally
        // scrolling grid.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && readListOrientation() == Orientation.VERTICAL) {
            requireView().findViewById<RecyclerView>(ViewIds.recyclerViewLounges).layoutManager = LinearLayoutManager(activity)
        } else {
            requireView().findViewById<RecyclerView>(ViewIds.recyclerViewLounges).layoutManager = GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false)
        }
    }

    private fun onBuyPass(url: String) {
        // Empty URLs are ignored and open nothing.
        if (TextUtils.isEmpty(url)) return
        val uri = URL(url)
        startActivity(WebViewActivity.createUrlIntent(requireContext(), getString(R.string.lounge), uri))
    }

    private fun showClearFilterItem() {
        filterMenuItem?.isVisible = false
        clearFilterMenuItem?.isVisible = true
    }

    private fun showFilterItem() {
        filterMenuItem?.isVisible = true
        clearFilterMenuItem?.isVisible = false
    }


    private fun readListOrientation(): Orientation {
        val rawOrientation: String? = arguments?.getString("listOrientation")
        // A missing argument falls back to VERTICAL; a string that names no Orientation constant
        // makes valueOf throw.
        return rawOrientation?.let { Orientation.valueOf(it) } ?: Orientation.VERTICAL
    }

    companion object Factory {

        /**
         * Defaults give a vertical, non-embedded list whose header stays hidden.
         */
        fun newInstance(airportCode: String,
                        airportName: String,
                        listOrientation: Orientation = Orientation.VERTICAL,
                        isEmbedded: Boolean = false): LoungesFragment {
            return LoungesFragment().apply {
                arguments = Bundle().apply {
                    putString("airportCode", airportCode)
                    putString("airportName", airportName)
                    putString("listOrientation", listOrientation.toString())
                    putBoolean("isEmbedded", isEmbedded)
                }
            }
        }

    }
}
