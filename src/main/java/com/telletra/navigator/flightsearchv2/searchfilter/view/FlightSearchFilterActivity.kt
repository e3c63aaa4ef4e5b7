/*
 * Lets the user edit flight search filters (stop switches, a departure range, a maximum price and
 * the airline choice) and passes each change to FilterPresenter. The presenter then calls back the
 * SearchFilterView methods to fill the screen. The starting filter and the previous result arrive
 * as intent extras and go to the presenter once the listeners are attached. Applying the filter
 * returns the presenter's model under the result key and finishes the activity. The airline choice
 * is made in AirlinesActivity and comes back through onActivityResult. The All switch and the
 * three stop switches keep each other in step in onCheckChanged.
 */
package com.telletra.navigator.flightsearchv2.searchfilter.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.flightsearchv2.searchfilter.presenter.FilterPresenter
import com.telletra.navigator.flightsearchv2.data.model.Airline2
import com.telletra.navigator.flightsearchv2.data.model.FlightSearchFilterModel

class FlightSearchFilterActivity : BaseActivity(), SearchFilterView {
    companion object {
        /**
         * Marks the AirlinesActivity round trip that starts in showAirlines and is matched in
         * onActivityResult.
         */
        private const val REQUEST_AIRLINES = 1

        private const val EXTRA_FILTER_DATA = "filter_data"
        private const val EXTRA_FILTER_RESULT = "filter_result"

        /**
         * Callers use these keys to put the starting filter in the launch intent and to read the
         * applied filter from the result. On launch, the result key is also read as the previous
         * result.
         */
        fun getFilterDataKey(): String = EXTRA_FILTER_DATA
        fun getFilterResultKey(): String = EXTRA_FILTER_RESULT
    }

    /**
     * Created on first access. That comes after setContentView, because onCreate sets the layout
     * before setupListeners runs.
     */
    val presenter: FilterPresenter by lazy { FilterPresenter(this) }

    // Views already looked up, by id
    private val viewCache = HashMap<Int, View?>()

    /**
     * A null lookup is stored, but a null entry counts as a miss, so that id is looked up again
     * next time. The typed helpers below cast the result, so every helper except toolbar throws if
     * the id is not in the layout.
     */
    private fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache[id] = view
        }
        return view
    }

    private fun switch(id: Int) = findCachedView(id) as Switch

    private fun textView(id: Int) = findCachedView(id) as TextView

    private fun button(id: Int) = findCachedView(id) as Button

    private fun relativeLayout(id: Int) = findCachedView(id) as RelativeLayout

    private fun seekbar(id: Int) = findCachedView(id) as CrystalSeekbar

    private fun rangeSeekbar(id: Int) = findCachedView(id) as CrystalRangeSeekbar

    private fun toolbar(id: Int) = findCachedView(id) as Toolbar?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flight_search_filter)

        setSupportActionBar(toolbar(ViewIds.filterToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Must follow setContentView, because every lookup in setupListeners reads the inflated
        // layout.
        setupListeners()
    }

    private fun setupListeners() {
        rangeSeekbar(ViewIds.rangeSeekbarDepart).setOnRangeSeekbarChangeListener(object : OnRangeSeekbarChangeListener {
                override fun valueChanged(minValue: Number, maxValue: Number) {
                    presenter.setTimeRange(minValue.toInt(), maxValue.toInt())
                }
            })
        seekbar(ViewIds.priceSeekBar).setOnSeekbarChangeListener(object : OnSeekbarChangeListener {
            override fun valueChanged(value: Number) {
                presenter.setMaxPrice(value.toInt())
            }
        })

        relativeLayout(ViewIds.rlAirlines).setOnClickListener { presenter.showFlights() }
        // All four switches share onCheckChanged, which tells them apart by comparing the button
        // with the cached instances.
        switch(ViewIds.switchAll).setOnCheckedChangeListener { compoundButton, value ->
            run {
                onCheckChanged(compoundButton, value)
            }
        }
        switch(ViewIds.switch1Stop).setOnCheckedChangeListener { compoundButton, value ->
            run {
                onCheckChanged(compoundButton, value)
            }
        }
        switch(ViewIds.switch2Stop).setOnCheckedChangeListener { compoundButton, value ->
            run {
                onCheckChanged(compoundButton, value)
            }
        }
        switch(ViewIds.switchDirect).setOnCheckedChangeListener { compoundButton, value ->
            run {
                onCheckChanged(compoundButton, value)
            }
        }

        // A missing extra is passed on as null. The switch listeners are attached before this
        // call, so any switch state the presenter changes while showing the filter also runs
        // through onCheckChanged and reaches setStops.
        val filterModel = intent.getParcelableExtra<FlightSearchFilterModel>(EXTRA_FILTER_DATA)
        val resultModel = intent.getParcelableExtra<FlightSearchFilterModel>(EXTRA_FILTER_RESULT)
        presenter.showFilter(filterModel, resultModel)

        button(ViewIds.btnApply).setOnClickListener { presenter.submitFilter() }
        // Checking All also checks each enabled stop switch through its listener. The airlines are
        // then reset to the all-airlines text and the filter is applied again.
        textView(ViewIds.tvClear).setOnClickListener {
            switch(ViewIds.switchAll).isChecked = true
            presenter.setAirlines(getString(R.string.txt_all))
            presenter.reapplyFilter()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for the airline request is used. A cancelled result, null data or a
        // missing name extra leaves the airlines unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_AIRLINES -> {
                    data?.getStringExtra(AirlinesActivity.getDataNameKey())?.let {
                        presenter.setAirlines(it)
                    }
                }
            }
        }
    }

    override fun showTitle(currentSelection: String) {
        textView(ViewIds.tvPriceRange).text = String.format(getString(R.string.currency_filter), currentSelection)
    }

    override fun showAirport(dataAirlines: String) {
        textView(ViewIds.tvAirlinesResult).text = dataAirlines
    }

    override fun showSubtitle(departDuration: String) {
        textView(ViewIds.tvDepartTime).text = departDuration
    }

    override fun showDateRange(minPrice: String, maxPrice: String) {
        textView(ViewIds.tvMinPrice).text = minPrice
        textView(ViewIds.tvMaxPrice).text = maxPrice
    }

    /**
     * Sends the airline list and the current selection text to AirlinesActivity. Its answer
     * returns through onActivityResult with REQUEST_AIRLINES.
     */
    override fun showAirlines(list: ArrayList<Airline2>?, selectedAirlines: String) {
        val intent = Intent(baseContext, AirlinesActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelableArrayList(AirlinesActivity.getDataKey(), list)
        bundle.putString(AirlinesActivity.getDataNameKey(), selectedAirlines)

        intent.putExtras(bundle)
        startActivityForResult(intent, REQUEST_AIRLINES)
    }

    /**
     * Returns the applied model under the result key and closes the screen.
     */
    override fun setFilterModel(applyModel: FlightSearchFilterModel) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putParcelable(EXTRA_FILTER_RESULT, applyModel)
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * The All switch is enabled only while isLoading is true. When it is disabled it is also
     * unchecked, and if it was checked before, its listener then unchecks each enabled stop
     * switch.
     */
    override fun setLoading(isLoading: Boolean) {
        switch(ViewIds.switchAll).isEnabled = isLoading
        if (!switch(ViewIds.switchAll).isEnabled) {
            switch(ViewIds.switchAll).isChecked = false
        }
    }

    /**
     * Like the two methods below, this sets one stop switch's enabled and checked state. A change
     * in checked state fires that switch's listener and so reaches setStops.
     */
    override fun setCabinFilter(isEnable: Boolean, isSelect: Boolean) {
        switch(ViewIds.switch2Stop).isEnabled = isEnable
        switch(ViewIds.switch2Stop).isChecked = isSelect
    }

    override fun setRefundableFilter(isEnable: Boolean, isSelect: Boolean) {
        switch(ViewIds.switchDirect).isEnabled = isEnable
        switch(ViewIds.switchDirect).isChecked = isSelect
    }

    override fun setStopsFilter(isEnable: Boolean, isSelect: Boolean) {
        switch(ViewIds.switch1Stop).isEnabled = isEnable
        switch(ViewIds.switch1Stop).isChecked = isSelect
    }

    /**
     * The bounds of the price seekbar come from the first two arguments. For example, with bounds
     * 100..900, maxPrice 900 and maxPriceRange 600, the thumb starts at 600. If both are 900, no
     * start value is set. Either way the presenter receives maxPriceRange.
     */
    override fun setTimeRange(startTimeMin: Int, startTimeMax: Int, maxPrice: Int, maxPriceRange: Int) {
        seekbar(ViewIds.priceSeekBar).setMaxValue(startTimeMax.toFloat())
        seekbar(ViewIds.priceSeekBar).setMinValue(startTimeMin.toFloat())

        if (maxPrice != maxPriceRange) {
            seekbar(ViewIds.priceSeekBar).setMinStartValue(maxPriceRange.toFloat())
        }
        seekbar(ViewIds.priceSeekBar).apply()

        presenter.setMaxPrice(maxPriceRange)
    }

    override fun showSearchSummary(startTimeMin: String, startTimeMax: String, startTimeValueMin: Int, startTimeValueMax: Int, startTimeLowVal: Int, startTimeHighVal: Int) {
        rangeSeekbar(ViewIds.rangeSeekbarDepart).setMinValue(startTimeValueMin.toFloat())
        rangeSeekbar(ViewIds.rangeSeekbarDepart).setMaxValue(startTimeValueMax.toFloat())
        rangeSeekbar(ViewIds.rangeSeekbarDepart).setSteps(15f)
        // If the low value equals the upper bound, the min thumb starts one below it. For example,
        // with bounds 0..100 and low and high both 100, the thumbs start at 99 and 100, but the
        // presenter still gets 100..100.
        if (startTimeLowVal == startTimeValueMax) {
            rangeSeekbar(ViewIds.rangeSeekbarDepart).setMinStartValue(startTimeLowVal - 1f)
            rangeSeekbar(ViewIds.rangeSeekbarDepart).setMaxStartValue(startTimeHighVal.toFloat())
            presenter.setTimeRange(startTimeLowVal, startTimeHighVal)
        } else {
            rangeSeekbar(ViewIds.rangeSeekbarDepart).setMinStartValue(startTimeLowVal.toFloat())
            rangeSeekbar(ViewIds.rangeSeekbarDepart).setMaxStartValue(startTimeHighVal.toFloat())
            presenter.setTimeRange(startTimeLowVal, startTimeHighVal)
        }
        rangeSeekbar(ViewIds.rangeSeekbarDepart).apply()

        textView(ViewIds.tvMinDepart).text = startTimeMin
        textView(ViewIds.tvMaxDepart).text = startTimeMax
    }

    /**
     * Runs for every checked change on the four switches, including changes made in code, so it
     * can re-enter itself while propagating state.
     */
    private fun onCheckChanged(button: View, isSelect: Boolean) {
        when (button) {
            // Toggling All copies its state to each enabled stop switch. Each switch that actually
            // changes fires its own listener and re-enters this method.
            switch(ViewIds.switchAll) -> {
                if (switch(ViewIds.switch1Stop).isEnabled) switch(ViewIds.switch1Stop).isChecked = isSelect
                if (switch(ViewIds.switch2Stop).isEnabled) switch(ViewIds.switch2Stop).isChecked = isSelect
                if (switch(ViewIds.switchDirect).isEnabled) switch(ViewIds.switchDirect).isChecked = isSelect
            }
            switch(ViewIds.switch1Stop) -> {
                // Unchecking any stop switch unchecks All without running All's listener, so the
                // other stop switches keep their state.
                if (!isSelect) resetAllSwitch(isSelect)
            }
            switch(ViewIds.switch2Stop) -> {
                if (!isSelect) resetAllSwitch(isSelect)
            }
            switch(ViewIds.switchDirect) -> {
                if (!isSelect) resetAllSwitch(isSelect)
            }
        }
        // All is checked again only when every stop switch is checked if enabled and unchecked if
        // disabled. For example, with all three enabled, unchecking 1 stop leaves All off, and
        // checking it again turns All back on.
        if (switch(ViewIds.switchDirect).isEnabled == switch(ViewIds.switchDirect).isChecked &&
                switch(ViewIds.switch1Stop).isEnabled == switch(ViewIds.switch1Stop).isChecked &&
                switch(ViewIds.switch2Stop).isEnabled == switch(ViewIds.switch2Stop).isChecked &&
                switch(ViewIds.switchAll).isEnabled) {
            // If All actually changes here, its listener re-enters this method, so setStops can be
            // called more than once for one tap.
            switch(ViewIds.switchAll).isChecked = true
        }
        // Passes the final switch states after any nested updates.
        presenter.setStops(switch(ViewIds.switchAll).isChecked, switch(ViewIds.switchDirect).isChecked,
                switch(ViewIds.switch1Stop).isChecked, switch(ViewIds.switch2Stop).isChecked)
    }

    /**
     * All's listener is detached while it is set, so unchecking it does not clear the other stop
     * switches. A disabled All switch is left alone.
     */
    private fun resetAllSwitch(isSelect: Boolean) {
        if (switch(ViewIds.switchAll).isEnabled) {
            switch(ViewIds.switchAll).setOnCheckedChangeListener(null)
            switch(ViewIds.switchAll).isChecked = isSelect
            // The reattached listener calls onCheckChanged just as the one set in setupListeners
            // does.
            switch(ViewIds.switchAll).setOnCheckedChangeListener { compoundButton, b -> onCheckChanged(compoundButton, b) }
        }
    }
}
