/*
 * Reads Date fields through Calendar.getInstance, in its default zone, as zero-padded strings;
 * formatYearMonthDay joins year, month and day.
 */
package app.util2

import java.util.Calendar
import java.util.Date

fun Date.formatDay(): String {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // Pads days below 10, so 5 becomes "05".
    return if (calendar.get(Calendar.DAY_OF_MONTH) < 10) "0${calendar.get(Calendar.DAY_OF_MONTH)}" else calendar.get(Calendar.DAY_OF_MONTH).toString()
}

fun Date.formatMonth(): String {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // Calendar months start at 0, so March (2) becomes "03".
    return if (calendar.get(Calendar.MONTH) + 1 < 10) "0${(calendar.get(Calendar.MONTH) + 1)}" else (calendar.get(Calendar.MONTH) + 1).toString()
}

fun Date.formatYearMonthDay(): String {
    return this.formatYear() + this.formatMonth() + this.formatDay()
}

fun Date.formatYear(): String {
    val calendar = Calendar.getInstance()
    calendar.time = this
    return calendar.get(Calendar.YEAR).toString()
}
