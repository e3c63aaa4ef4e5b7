/*
 * Lets the user pick a departure date, or a departure and return pair, and hands both back as
 * formatted strings in the activity result. The selection mode is read from a boolean intent
 * extra. onCreate wires the Done and Clear buttons, then passes the incoming date strings and mode
 * to the presenter. The onRangeSelected callback bounds the calendar, applies any preselected
 * dates and only then attaches the calendar's tap listeners. The departureDate and returnDate
 * fields are the shared state: the callback and listeners write them, and Done reads them.
 */
package com.telletra.navigator.flightsearchv2.searchV2.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import androidx.core.content.ContextCompat
import com.selrorex.rangedatepicker.CalendarPicker
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.flightsearchv2.presenter.DateRangePresenter
import com.telletra.navigator.util.formatMediumDate
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CalendarPickerActivity : BaseActivity(), DateRangeListener {

    /**
     * Built lazily with this activity as its listener; first used in initFromIntent.
     */
    val viewModel by lazy { DateRangePresenter(this) }
    /**
     * Defaults to the current moment, so Done in SINGLE mode returns today's date if nothing is
     * tapped.
     */
    var departureDate: Date = Date()
    var returnDate: Date? = null
    private val selectionMode: CalendarPicker.b_2
        get() {
            // Re-read from the intent on every access; a missing extra counts as a round trip,
            // giving RANGE.
            return if (intent.getBooleanExtra(
                            roundTripKey,
                            true
                    )
            ) CalendarPicker.b_2.RANGE else CalendarPicker.b_2.SINGLE
        }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar_picker)

        setupButtons()
        initFromIntent()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {

            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun updateDoneButton(isEnabled: Boolean) {
        (findViewById<Button>(ViewIds.btnDone)).isEnabled = isEnabled
    }

    /**
     * The disabled state is also shown by swapping the text to the faded yellow colour.
     */
    private fun updateClearButton(isEnabled: Boolean) {
        with((findViewById<Button>(ViewIds.tvClearCal)))
        {
            this.isEnabled = isEnabled
        }

        with((findViewById<Button>(ViewIds.tvClearCal)))
        {
            this.setTextColor(
                    ContextCompat.getColor(
                            this@CalendarPickerActivity,
                            if (isEnabled) R.color.yellow else R.color.yellowApha30
                    )
            )
        }
    }

    private fun setupButtons() {
        // Only SINGLE mode starts with Done enabled, since departureDate already has a value;
        // RANGE mode waits for a tap.
        updateDoneButton(selectionMode == CalendarPicker.b_2.SINGLE)
        findViewById<Button>(ViewIds.btnDone).setOnClickListener {
            val intent = Intent()
            intent.putExtra("departureDate", departureDate.formatMediumDate())
            // With no return date this puts a null string extra.
            intent.putExtra("returnDate", returnDate?.let { it.formatMediumDate() })
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Nothing is selected yet, so there is nothing to clear.
        updateClearButton(false)

        (findViewById<Button>(ViewIds.tvClearCal)).setOnClickListener {
            // Resets the calendar to the same today-plus-330-days window used in onRangeSelected.
            updateClearButton(false)
            val startTime = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())
            val endTime = Calendar.getInstance()
            endTime.add(Calendar.DAY_OF_YEAR, 330)

            val picker =
                    findViewById<CalendarPicker>(ViewIds.calendarView)
            picker.d(true)
            picker.setMode(selectionMode)
            picker.a(startTime.time, endTime.time)
            // Done stays off until a listener sees a new tap.
            updateDoneButton(false)
        }
    }

    private fun initFromIntent() {
        val departureDate = intent.getStringExtra("departureDate")
        val returnDate = intent.getStringExtra("returnDate")
        // Local copy so the getter reads the intent once here.
        val selectionMode = selectionMode
        title = getString(
                when (selectionMode) {
                    CalendarPicker.b_2.SINGLE -> R.string.depart
                    else -> R.string.calendar_title
                }
        )
        viewModel.applySelectedDates(departureDate, returnDate, selectionMode)
    }

    /**
     * Attached only from onRangeSelected, after any preselected dates are applied.
     */
    private fun setupCalendarListeners() {
        (findViewById<CalendarPicker>(ViewIds.calendarView)).setOnRangeSelectedListener { startDate, endDate, startIndex, endIndex ->
            this.departureDate = startDate
            this.returnDate = endDate

            updateClearButton(true)
            updateDoneButton(true)
        }
        (findViewById<CalendarPicker>(ViewIds.calendarView)).setOnStartSelectedListener { date, dateIndex ->
            this.departureDate = date
            this.returnDate = null


            updateClearButton(true)

            // In RANGE mode a lone tap on, say, 5 March sets both dates to 5 March, so Done
            // returns a one-day trip.
            if (selectionMode == CalendarPicker.b_2.RANGE)
                returnDate = date
            updateDoneButton(true)
        }
    }

    /**
     * With a null date the calendar is only bounded and mode-set; the buttons and date fields stay
     * unchanged.
     */
    override fun onRangeSelected(date: Date?, date2: Date?, selectionMode: CalendarPicker.b_2) {

        // Selectable range: today through 330 days ahead
        val startTime = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())

        val endTime = Calendar.getInstance()
        // For example, opened on 1 January the last selectable day falls late in November.
        endTime.add(Calendar.DAY_OF_YEAR, 330)

        val picker = (findViewById<CalendarPicker>(ViewIds.calendarView))
        picker.d(true)
        picker.setMode(selectionMode)
        picker.a(startTime.time, endTime.time)
        date?.let {
            updateClearButton(true)
            updateDoneButton(true)

            if (selectionMode == CalendarPicker.b_2.SINGLE) {
                departureDate = it
                picker.a(it)
            } else {
                departureDate = it
                // date2 may be null here and is stored as given.
                returnDate = date2
                picker.b(it, date2)
            }
        }

        setupCalendarListeners()

    }

    companion object {
        /**
         * Callers get this key through fetchRoundTripKey when building the launching intent.
         */
        private val roundTripKey = "roundTrip"
        fun fetchRoundTripKey() = roundTripKey
    }
}
