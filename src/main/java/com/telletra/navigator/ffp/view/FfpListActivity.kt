/*
 * Shows a list of frequent-flyer airlines. Depending on the "OPEN" extra it was started with,
 * tapping an airline either opens one of that airline's program links in WebViewActivity or swaps
 * the list for that airline's status levels. The airline list comes from App.instance's cached
 * items when present. Otherwise FfpListViewModel loads it, and the LiveData observer caches it in
 * App, fills the adapter and reveals the results, or shows the error container for a null or empty
 * list. showLoading, showResults and showErrorState switch the progress bar and error container,
 * while showingStatus records which RecyclerView is visible so back, home and the status dialog's
 * OK can return to the airline list.
 */
package com.telletra.navigator.ffp.view

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.App
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.adapter.FfpAirlineAdapter
import com.telletra.navigator.adapter.StatusAdapter
import com.telletra.navigator.model2.FrequentFlyerAirline
import com.telletra.navigator.model2.FrequentFlyerStatus
import com.telletra.navigator.settings.view.WebViewActivity
import java.net.URL

class FfpListActivity : AppCompatActivity() {
    // True while the status list is shown in place of the airline list
    private var showingStatus = false
    /**
     * Heading shown in the action bar and also passed to WebViewActivity, so an opened page
     * carries the same heading; it starts as the frequent flyers string and is replaced when OPEN
     * matches a known action.
     */
    private var title = ""
    /**
     * Hides the progress bar and shows the error container, whose button restarts loading through
     * showLoading.
     */
    fun showErrorState() {
        findViewById<ProgressBar>(ViewIds.progressBarLoading).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.errorContainer).visibility = View.VISIBLE
    }

    private lateinit var resultsAdapter: FfpAirlineAdapter
    /**
     * Back first collapses the status list to the airline list; only when the airline list is
     * already showing does it leave the activity.
     */
    override fun onBackPressed() {
        if (showingStatus) {
            findViewById<RecyclerView>(ViewIds.recyclerViewStatus).visibility = View.GONE
            findViewById<RecyclerView>(ViewIds.recyclerViewResults).visibility = View.VISIBLE
            showingStatus = false
        } else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ffp_list)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.frequent_flyers)
        setTitle(title)
        // The OPEN extra names the action for a tapped airline; the adapter receives it and hands
        // it back with the tapped airline to openAirlinePage.
        val open = intent.extras?.getString("OPEN")
        resultsAdapter = FfpAirlineAdapter(open) { open, ffpAirline ->
            openAirlinePage(
                open,
                ffpAirline
            )
        }

        // Each known OPEN value picks its own title, e.g. "CHECK_YOUR_STATUS" gives
        // check_your_status, while an unknown value keeps the frequent flyers title set above.
        if (!TextUtils.isEmpty(open)) {
            title =
                if (open.equals("HOW_MANY_MILES_DO_I_GET")) getString(R.string.how_many_miles_do_i_get)
                else if (open.equals("FORGOT_TO_ADD_MY_NUMBER")) getString(R.string.forgot_to_add_my_number)
                else if (open.equals("BOOK_YOUR_FLIGHT_AWARD")) getString(R.string.book_your_flight_award)
                else if (open.equals("BOOK_YOUR_UPGRADE")) getString(R.string.book_your_upgrade)
                else if (open.equals("CHECK_YOUR_STATUS")) getString(R.string.check_your_status)
                else if (open.equals("SIGN_UP_FOR_A_PROGRAM")) getString(R.string.sign_up_for_program)
                else title
            if (!TextUtils.isEmpty(title)) setTitle(title)
        }
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.recyclerViewResults).layoutManager =
            linearLayoutManager
        findViewById<RecyclerView>(ViewIds.recyclerViewResults).adapter = resultsAdapter
        // The status list gets only a layout manager here; its adapter is created for each airline
        // in loadStatusList.
        findViewById<RecyclerView>(ViewIds.recyclerViewStatus).layoutManager = LinearLayoutManager(
            this
        )
        val viewModel = ViewModelProvider(this).get(FfpListViewModel::class.java)
        // Load from the network only when the app has no cached airline list
        if (App.instance!!.items == null) {
            viewModel.loadFfpAirlineList()
            // An empty list is treated like null: it is not cached in App, and the error state is
            // shown instead.
            viewModel.airlineList.observe(this) { items ->
                if (items != null) {
                    if (items.isEmpty()) showErrorState()
                    else {
                        App.instance!!.updateItems(items)
                        resultsAdapter.setItems(items)
                        showResults()
                    }
                } else showErrorState()
            }
        } else {
            // A cached list is shown at once, and no ViewModel load or observer is set up on this
            // path.
            resultsAdapter.setItems(App.instance!!.items!!)
            showResults()
        }
        // Retry shows the progress bar and reloads, and the new value reaches the screen through
        // the airlineList observer.
        findViewById<Button>(ViewIds.errorButton).setOnClickListener {
            showLoading()
            viewModel.loadFfpAirlineList()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts like back, so it also closes the status list first.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    fun showResults() {
        findViewById<ProgressBar>(ViewIds.progressBarLoading).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.errorContainer).visibility = View.GONE
        findViewById<RecyclerView>(ViewIds.recyclerViewResults).visibility = View.VISIBLE
    }

    fun showLoading() {
        findViewById<ProgressBar>(ViewIds.progressBarLoading).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.errorContainer).visibility = View.GONE
    }

    /**
     * Maps the OPEN action to one link of the airline's program. CHECK_YOUR_STATUS instead loads
     * the status list and leaves pageLink empty, so no page opens. An empty or unknown action, or
     * an empty link, does nothing.
     */
    fun openAirlinePage(open: String?, ffpAirline: FrequentFlyerAirline) {
        if (!TextUtils.isEmpty(open)) {
            var pageLink = ""
            if (open.equals("HOW_MANY_MILES_DO_I_GET")) pageLink =
                ffpAirline.info.details.program.links.earn
            else if (open.equals("FORGOT_TO_ADD_MY_NUMBER")) pageLink =
                ffpAirline.info.details.program.links.retroAccrual
            else if (open.equals("BOOK_YOUR_FLIGHT_AWARD")) pageLink =
                ffpAirline.info.details.program.links.redeem
            else if (open.equals("BOOK_YOUR_UPGRADE")) pageLink =
                ffpAirline.info.details.program.links.upgrade
            else if (open.equals("CHECK_YOUR_STATUS")) loadStatusList(ffpAirline)
            else if (open.equals("SIGN_UP_FOR_A_PROGRAM")) pageLink =
                ffpAirline.info.details.program.links.enroll

            if (!TextUtils.isEmpty(pageLink)) {
                startActivity(WebViewActivity.createUrlIntent(this, title, URL(pageLink)))
            }
        }
    }


    /**
     * FFP_GOLD and FFP_SILVER each get their own message, and any other type falls back to the
     * base membership text. Pressing OK also closes the status list if it is still shown.
     */
    fun showStatusDialog(ffpStatusModel: FrequentFlyerStatus) {
        val msg =
            if (ffpStatusModel.type == "FFP_GOLD") getString(R.string.ffp_gold_membership)
            else if (ffpStatusModel.type == "FFP_SILVER") getString(R.string.ffp_silver_membership)
            else getString(R.string.ffp_base_membership)
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.telletra_status)
        builder.setMessage(msg)
        builder.setPositiveButton(
            android.R.string.ok
        ) { _, _ ->
            if (showingStatus) {
                findViewById<RecyclerView>(ViewIds.recyclerViewStatus).visibility = View.GONE
                findViewById<RecyclerView>(ViewIds.recyclerViewResults).visibility = View.VISIBLE
                showingStatus = false
            }
        }
        builder.create().show()
    }


    /**
     * Flattens three level lists into one. Entries of sag are tagged FFP_GOLD, sas FFP_SILVER and
     * sab FFP_BASE, added in that order, so gold entries come first. If ffpLevels is null or all
     * three lists are empty, nothing changes and the airline list stays visible.
     */
    fun loadStatusList(ffpAirline: FrequentFlyerAirline) {
        val ffpLevels = ffpAirline.info.details.program.ffpLevels
        if (ffpLevels != null) {
            val gold = ffpLevels.sag.list
            val silver = ffpLevels.sas.list
            val base = ffpLevels.sab.list
            val list = arrayListOf<FrequentFlyerStatus>()
            for (s1 in gold) {
                list.add(FrequentFlyerStatus(s1, "FFP_GOLD"))
            }
            for (s1 in silver) {
                list.add(FrequentFlyerStatus(s1, "FFP_SILVER"))
            }
            for (s1 in base) {
                list.add(FrequentFlyerStatus(s1, "FFP_BASE"))
            }
            if (list.size > 0) {
                // A fresh StatusAdapter replaces any previous airline's levels, and tapping an
                // entry opens showStatusDialog for it.
                val adapter = StatusAdapter { frequentFlyerStatus ->
                    showStatusDialog(
                        frequentFlyerStatus
                    )
                }
                findViewById<RecyclerView>(ViewIds.recyclerViewStatus).adapter = adapter
                adapter.setItems(list)
                // Setting the flag lets back, home and the dialog's OK restore the airline list.
                showingStatus = true
                findViewById<RecyclerView>(ViewIds.recyclerViewResults).visibility = View.GONE
                findViewById<RecyclerView>(ViewIds.recyclerViewStatus).visibility = View.VISIBLE
            }
        }
    }
}
