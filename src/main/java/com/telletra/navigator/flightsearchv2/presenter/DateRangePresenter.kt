/*
 * Parses optional start and end strings with the "MMM d, yyyy" pattern and passes the dates, along
 * with the selection mode, to the listener. A null string gives a null date.
 */
package com.telletra.navigator.flightsearchv2.presenter

import com.selrorex.rangedatepicker.CalendarPicker
import app.util.getLocalDate
import com.telletra.navigator.flightsearchv2.searchV2.view.DateRangeListener
import java.util.Date

class DateRangePresenter(private val view: DateRangeListener) {

    fun applySelectedDates(
        startDate: String?,
        endDate: String?,
        selectionMode: CalendarPicker.b_2
    ) {
        val start: Date? =
            startDate?.let {
                it.getLocalDate("MMM d, yyyy")
            }

        val end: Date? =
            endDate?.let {
                it.getLocalDate("MMM d, yyyy")
            }

        // Called even when both dates are null.
        view.onRangeSelected(start, end, selectionMode)
    }
}
