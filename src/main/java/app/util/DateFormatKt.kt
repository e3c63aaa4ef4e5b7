/*
 * Formats dates for display. The date helpers ask Android for the locale's best pattern for a
 * skeleton, so field order and punctuation follow the device locale. getDisplayHour picks a 12- or
 * 24-hour clock from the user's setting.
 */
package app.util

import android.content.Context
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Date.formatDateForFormat(format: String): String {
    val bestPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), format)
    return DateFormat.format(bestPattern, this).toString()
}

fun Date.getDisplayDateWeekdayYearFull(): String {
    return formatDateForFormat("EEEE, MMMM d yyyy")
}

fun Date.getDisplayDate(): String {
    return formatDateForFormat("MMM d, yyyy")
}

fun Date.getDisplayHour(context: Context): String {
    val clockPattern = if (DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm aa"
    val sdf = SimpleDateFormat(clockPattern, Locale.getDefault())
    // Time is rendered in UTC, not the device zone, so it shows the instant's UTC wall-clock time.
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    return sdf.format(this)
}
