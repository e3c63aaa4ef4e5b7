package com.telletra.navigator.flightsearchv2.currencysettings

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.flightsearchv2.data.model.CurrencyCode
import com.telletra.navigator.storage.SettingsStore

class CurrencySelectionActivity : BaseActivity() {

    lateinit var adapter: CurrencyAdapter

    /** Creates item decoration with dividers */
    private fun createDividerItemDecoration() =
        DividerItemDecoration(baseContext, DividerItemDecoration.VERTICAL).apply {
            baseContext.getDrawable(R.drawable.list_divider)?.let { setDrawable(it) }
        }

    /** Saves selected currency to storage and notifies parent activity */
    private fun saveSelectedCurrency() {
        //save items to storage
        adapter.selectedCurrency?.let {
            SettingsStore().setCurrencyCode(it.name)
            SettingsStore().setCurrencySymbol(it.sign)
        }
        //pass OK result to parent
        setResult(RESULT_OK)
        finish()
    }

    /** Sets item recycler view list and registers with DividerItemDecoration */
    private fun setupRecyclerView() {
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@CurrencySelectionActivity, LinearLayoutManager.VERTICAL, false)
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).addItemDecoration(createDividerItemDecoration())

        // The stored code must match a CurrencyCode name exactly; an empty or unknown one ticks no row.
        val selectedCurrency = CurrencyCode.values().firstOrNull { it.name == SettingsStore().getCurrencyCode() }
        //create list adapter and set data
        adapter = CurrencyAdapter(CurrencyCode.values(), selectedCurrency)
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter

        scrollToSelectedCurrency()
    }

    /** Scrolls to selected currency on launching this activity */
    private fun scrollToSelectedCurrency() {
        val selectedCurrency = SettingsStore().getCurrencyCode()
        // Position of the first entry whose name equals the stored code. For example, a match at
        // the third entry gives 2. With no match, the index equals the list size.
        val index = CurrencyCode.values().takeWhile { it.name != selectedCurrency }.size

        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.layoutManager?.scrollToPosition(index)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button saves and finishes in the same way as the back button.
        when (item.itemId) {
            android.R.id.home -> saveSelectedCurrency()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Back never just discards the screen; it always saves the current selection first.
     */
    override fun onBackPressed() = saveSelectedCurrency()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_currency_selection)

        title = getString(R.string.txt_currencies)
        setupRecyclerView()
    }
}
