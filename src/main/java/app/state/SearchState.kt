/*
 * Holds the process-wide search criteria read by BaggagePresenter, and turns the chosen date into
 * a zero-padded year-month-day string.
 */
package app.state

import app.util.dayOfMonth
import app.util.month
import app.util.year
import java.util.Calendar
import java.util.Date
import java.util.Locale

object SearchState {
    var origin: String = ""
    var destination: String = ""
    var airline: String = ""
    var date: Date = Date()

    fun getFormattedDate(): String {
        val cd: Calendar = Calendar.getInstance().apply {
            time = date
        }
        // Calendar months are zero-based, so month index 2 becomes "03".
        val month = String.format(Locale.US, "%02d", cd.month() + 1)
        val day = String.format(Locale.US, "%02d", cd.dayOfMonth())
        return "${cd.year()}-$month-$day"
    }
}
