/*
 * Shows a checkable list of airlines handed over in the launching intent and sends back a display
 * label for the chosen ones. onCreate calls initList, which passes the intent's list and label to
 * the presenter. showAirlines stores the list and adapter that onCreateOptionsMenu, the row taps
 * and the menu toggle all read, so it must run before they do or the lateinit fields throw. Row
 * taps and the toggle flip the selected flags in that shared list, and back or up hands the list
 * to the presenter.
 */
package com.telletra.navigator.flightsearchv2.searchfilter.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.flightsearchv2.data.model.Airline2
import com.telletra.navigator.flightsearchv2.searchfilter.presenter.AirlineListPresenter

class AirlinesActivity : BaseActivity(), AirlinesFilterView {

    companion object {
        private val EXTRA_DATA_NAME = "data_name"
        private val EXTRA_DATA = "data"

        /**
         * Key under which initList reads the parcelable airline list from the launching intent.
         */
        fun getDataKey(): String {
            return EXTRA_DATA
        }

        /**
         * The same key carries the incoming label and, in setAirlineFilter, the label returned to
         * the caller.
         */
        fun getDataNameKey(): String {
            return EXTRA_DATA_NAME
        }
    }

    val presenter by lazy { AirlineListPresenter(this) }
    lateinit var airlines: ArrayList<Airline2>


    private var filterItem: MenuItem? = null

    /**
     * Sets every row at once and redraws the whole list; the menu title is swapped by the caller,
     * not here.
     */
    private fun setAllSelected(flag: Boolean) {
        airlines.forEach { it.selected = flag }
        adapter.notifyDataSetChanged()
    }


    lateinit var adapter: AirlinesAdapter

    private fun onCarrierSelected(position: Int) {
        // After the flip the presenter re-checks the list, so the menu title can follow the new
        // selection.
        airlines[position].selected = !airlines[position].selected //flip
        adapter.notifyDataSetChanged()
        presenter.updateSelectAll(airlines)
    }


    private fun createDividerDecoration(): DividerItemDecoration {
        return DividerItemDecoration(baseContext, DividerItemDecoration.VERTICAL).apply {
            baseContext.getDrawable(R.drawable.list_divider)?.let { setDrawable(it) }
        }
    }

    private fun initList() {
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).addItemDecoration(createDividerDecoration())

        val data = intent?.extras?.getParcelableArrayList<Airline2>(EXTRA_DATA)
        val dataName = intent?.extras?.getString(EXTRA_DATA_NAME)
        // dataName!! throws if the intent has no label. all is true only when the label equals the
        // txt_all text, which is also what setAirlineFilter returns when everything is chosen.
        presenter.selectAirlines(source = data, selectedAirline = dataName!!, all =  dataName == getString(R.string.txt_all))
    }

    /**
     * all gives the title clear_all and none gives select_all; with both false the title is left
     * as it was. Before the menu exists filterItem is null, so nothing changes.
     */
    override fun setAllFilter(all: Boolean, none: Boolean) {

        filterItem?.let {
            if (all) {
                it.title = getString(R.string.clear_all)
            }
        }

        if (none) {
            filterItem?.let {
                it.title = getString(R.string.select_all)
            }
        }


    }

    /**
     * super is not called, so back only closes the screen if the presenter leads to finish.
     */
    override fun onBackPressed() {
        presenter.collectSelected(airlines)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_airlines)
        title = getString(R.string.txt_airlines)
        initList()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.searchv2_menu_select_all, menu)
        filterItem = menu?.findItem(R.id.item_filter)

        presenter.updateSelectAll(airlines)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            android.R.id.home -> {
                presenter.collectSelected(airlines)

                true
            }
            R.id.item_filter -> {
                // The title doubles as the state: a select_all title means select everything, and
                // the title then swaps to clear_all.
                val selected = item.title == getString(R.string.select_all)
                setAllSelected(selected)
                if (item.title == getString(R.string.select_all)) {
                    item.title = getString(R.string.clear_all)
                } else {
                    item.title = getString(R.string.select_all)
                }
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun showAirlines(list: ArrayList<Airline2>) {
        airlines = list
        adapter = AirlinesAdapter(list) { position -> onCarrierSelected(position) }
        findViewById<RecyclerView>(ViewIds.recyclerView).apply { adapter = this@AirlinesActivity.adapter }
    }


    override fun setAirlineFilter(all: Boolean, name: List<String>) {

        val newAirlineData = Intent()

        // For example, the names A and B give "A, B".
        val displayName = if(all) getString(R.string.txt_all) else name.joinToString(", ")
        newAirlineData.putExtra(EXTRA_DATA_NAME, displayName)

        setResult(Activity.RESULT_OK, newAirlineData)
        finish()
    }
}
