/*
 * Callback for a picked date range; either end may be null, and a CalendarPicker.b_2 range type
 * comes with it.
 */
package com.telletra.navigator.flightsearchv2.searchV2.view

import com.selrorex.rangedatepicker.CalendarPicker
import java.util.Date

interface DateRangeListener {
    fun onRangeSelected(startDate: Date?, endDate: Date?, rangeType: CalendarPicker.b_2)
}
