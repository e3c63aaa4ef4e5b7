/*
 * Converts between Date values and display strings, ISO-style timestamps and "HH:mm" server times,
 * and measures spans between dates. Display text comes from Android's DateFormat with
 * locale-adapted patterns or from SimpleDateFormat in the default locale, and airport-zone output
 * goes through formatInAirportTimezone. applyServerHour, addDaysFromStart and convertFromTimezone
 * change the receiver Date in place and return it, so every holder of that Date sees the new time.
 * The ISO and medium-date parsers catch failures and return "" or null, while the "HH:mm" parsers
 * throw NumberFormatException on non-digit hour or minute characters.
 */
package com.telletra.navigator.util

import android.content.Context
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * The argument is a skeleton, not a fixed pattern: getBestDateTimePattern reorders and punctuates
 * it for the default locale, so "MMM d" may come out as "d MMM".
 */
internal fun Date.formatForPattern(format: String): String {
    return DateFormat.format(
        DateFormat.getBestDateTimePattern(Locale.getDefault(), format),
        this
    ).toString()
}

/**
 * Always 24-hour "HH:mm", in the airport's zone when a code is given and in the default zone
 * otherwise.
 */
internal fun Date.formatAirportHour24(context: Context, airportCode: String? = null): String {
    return SimpleDateFormat("HH:mm", Locale.getDefault()).formatInAirportTimezone(
        airportCode,
        this
    )
}

/**
 * Both dates are rendered as yyyyMMdd in the default zone, so the match is by calendar day there;
 * a null date gives false.
 */
internal fun Date.isSameDay(date: Date?): Boolean {
    date ?: return false
    return DateFormat.format("yyyyMMdd", this) == DateFormat.format("yyyyMMdd", date)
}


internal fun Date.format24HourTime(): String {
    return DateFormat.format("HH:mm", this).toString()
}

internal fun Date.formatDisplayDate(): String =
    formatForPattern("MMM d, yyyy")

internal fun Date.formatDisplayDateWeekday(): String =
    formatForPattern("E, MMM d")

internal fun Date.formatDisplayDateWeekdayFull(): String =
    formatForPattern("EEEE, MMMM d")

internal fun Date.formatDisplayDateWithTime(): String =
    formatForPattern("MMM d yyyy, HH:mm")

/**
 * The pattern is used as written, so unlike formatDisplayDate the field order does not follow the
 * locale.
 */
internal fun Date.formatMediumDate(): String =
    SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(this)


fun Date.formatMonthDayDisplayDate(): String =
    formatForPattern("MMM d")

/**
 * The delay is this date minus scheduled; zero or negative gives "". Seconds are dropped.
 * Examples: 45 minutes gives "45 minutes", exactly 2 hours gives "2 hours", 90 minutes gives "1h
 * 30m".
 */
internal fun Date.formatDelay(scheduled: Date): String {
    val millisInFuture = millisBetween(scheduled)
    if (millisInFuture <= 0) return ""
    val days = TimeUnit.MILLISECONDS.toDays(millisInFuture)
    val hours = TimeUnit.MILLISECONDS.toHours(millisInFuture) - 24 * days
    // Subtracts the minutes already counted as whole hours and days, e.g. 1565 minutes is 1 day
    // and 2 hours, leaving 1565 - 120 - 1440 = 5.
    val minutes = TimeUnit.MILLISECONDS.toMinutes(millisInFuture) - 60 * hours - 24 * 60 * days

    return when {
        days.toInt() == 0 && hours.toInt() == 0 -> "${minutes} minute${if (minutes > 1) "s" else ""}"
        hours.toInt() == 0 && minutes.toInt() == 0 -> "${days} day${if (days > 1) "s" else ""}"
        minutes.toInt() == 0 && days.toInt() == 0 -> "${hours} hour${if (hours > 1) "s" else ""}"
        else -> {
            var strDelay = ""
            strDelay += if (days > 0) "${days}d " else ""
            strDelay += if (hours > 0) "${hours}h " else ""
            strDelay += if (minutes > 0) "${minutes}m" else ""
            strDelay
        }
    }
}


/**
 * Parses in the default zone; DateFormat.parse(String) reads from the start and ignores trailing
 * text, so a fraction or offset after the seconds is not an error.
 */
internal fun formatIsoToHourMinute(time: String): String {
    val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    val hourMinuteFormat = SimpleDateFormat("HH:mm", Locale.getDefault()) // 24-hour format
    return try {
        hourMinuteFormat.format(isoFormat.parse(time))
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * Positive when the receiver lies in the future.
 */
internal fun Date.millisFromNow(): Long {
    return time - Calendar.getInstance().time.time
}

internal fun Date.millisBetween(date: Date): Long {
    return time - date.time
}

internal fun Date.applyServerHour(serverHour: String): Date {
    // a "+N" suffix moves the date N days ahead
    addDaysFromStart(if (serverHour.contains('+')) serverHour[serverHour.indexOf('+') + 1].digitToInt() else 0)
    val calendar = Calendar.getInstance().withDate(this)
    calendar.hourOfDay = serverHour.substring(0, 2).toInt()
    calendar.minute = serverHour.substring(3, 5).toInt()
    // Writes the result back to the receiver, so the caller's Date is changed as well as returned.
    time = calendar.time.time
    return this
}

/**
 * Follows the device's 12/24-hour setting; the 12-hour form looks like "07:05 PM".
 */
internal fun Date.formatHour(context: Context, airportCode: String? = null): String {
    val format = if (DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm aa"
    return SimpleDateFormat(format, Locale.getDefault()).formatInAirportTimezone(airportCode, this)
}

internal fun parseTimeOnDate(
    time: String,
    date: Date,
    calendar: Calendar = Calendar.getInstance().withDate(date).toDayStart()
): Date? {
    // Hour comes from characters 0-1 and minute from 3-4; the character at index 2 is not checked.
    // Only the single digit after '+' is added to dayOfMonth, so "23:15+1" means 23:15 on the next
    // day.
    if (time.length < 5) return null
    calendar.hourOfDay = time.substring(0, 2).toInt()
    calendar.minute = time.substring(3, 5).toInt()
    if (time.contains("+")) {
        val index = time.indexOf('+')
        val value = time.substring(index + 1, index + 2)
        calendar.dayOfMonth += value.toInt()
    }
    return calendar.time
}

/**
 * Keeps the wall-clock reading and reinterprets it in the airport's zone. With a UTC device, 10:00
 * UTC and an airport offset of +0200, the string is re-parsed as 10:00 +0200, giving 08:00 UTC.
 * The offset is the one in force at the receiver's instant.
 */
internal fun Date.convertFromTimezone(airportCode: String): Date {
    val tzFormat = SimpleDateFormat("Z", Locale.getDefault())
    tzFormat.setAirportTimezone(airportCode)
    val tz = tzFormat.format(this)
    val tzDateStr = "${
        SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS",
            Locale.getDefault()
        ).format(this)
    } ${tz}"
    val tzDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.getDefault())
        .parse(tzDateStr)
    time = tzDate.time
    return this
}

internal fun Date.formatToFullDate(): String {
    return SimpleDateFormat("dd MMM yyyy, EEEE", Locale.getDefault()).format(this)
}


/**
 * Parses in the default zone; any parse failure is logged and gives null.
 */
internal fun parseIsoDate(time: String): Date? {
    val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    return try {
        isoFormat.parse(time)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

internal fun parseTimeOnCalendar(
    time: String,
    calendar: Calendar = Calendar.getInstance().toDayStart()
): Date? {
    if (time.length < 5) return null
    calendar.hourOfDay = time.substring(0, 2).toInt()
    calendar.minute = time.substring(3, 5).toInt()
    if (time.contains("+")) {
        val index = time.indexOf('+')
        val value = time.substring(index + 1, index + 2)
        calendar.dayOfMonth += value.toInt()
    }
    return calendar.time
}

/**
 * Output is day and short month name, e.g. "05 Mar"; unparseable input gives "".
 */
internal fun formatIsoToDayMonth(time: String): String {
    val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    val hourMinuteFormat = SimpleDateFormat("dd MMM", Locale.getDefault())
    return try {
        hourMinuteFormat.format(isoFormat.parse(time))
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * Both dates are cut to midnight in the default zone, so the time of day is ignored. The result is
 * an absolute count, and null gives 0. A day across a daylight-saving change lasts 23 or 25 hours,
 * so the count is rounded to whole days.
 */
internal fun Date.daysBetween(date: Date?): Int {
    if (date == null) return 0
    val cal = Calendar.getInstance()
    cal.time = this
    cal[Calendar.HOUR_OF_DAY] = 0
    cal[Calendar.MINUTE] = 0
    cal[Calendar.SECOND] = 0
    cal[Calendar.MILLISECOND] = 0
    // cal.time returns a new Date, so origin keeps the first midnight while cal is reused for the
    // second date.
    val origin = cal.time
    val daysInFuture = date.run {
        cal.time = date
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        cal.time
    }.time - origin.time
    // Example: two midnights spanning a spring-forward change are 47 hours apart, and 47 / 24 =
    // 1.96 rounds to 2.
    return Math.round(abs(daysInFuture).toDouble() / TimeUnit.DAYS.toMillis(1)).toInt()
}

/**
 * A null date gives "".
 */
fun formatDayMonth(date: Date?): String {
    if (date == null) return ""
    return SimpleDateFormat("dd MMM", Locale.getDefault()).format(date)
}

/**
 * Moves the receiver to the start of its day and then adds days as whole 24-hour spans; a negative
 * count moves it back.
 */
internal fun Date.addDaysFromStart(days: Int = 0): Date {
    val calendar = Calendar.getInstance().withDate(this).toDayStart()
    time = calendar.timeInMillis + TimeUnit.DAYS.toMillis(days.toLong())
    return this
}

/**
 * Month names are parsed in the default locale, so the abbreviations must match the device
 * language; empty or unparseable input gives "".
 */
internal fun convertMediumToIso(dateInput: String): String {
    if (dateInput == "") return ""
    val isoFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
    val mediumFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    try {
        return mediumFormat.format(isoFormat.parse(dateInput)!!)
    } catch (e: Exception) {
        e.printStackTrace()
        return ""
    }
}
