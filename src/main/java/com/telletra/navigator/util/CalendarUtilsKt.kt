package com.telletra.navigator.util

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Mutates and returns the receiver, so calls can be chained.
 */
fun Calendar.withDate(date: Date) = apply { time = date }
/**
 * Zero-based like Calendar.MONTH, so January is 0.
 */
val Calendar.month: Int get() = get(Calendar.MONTH)
val Calendar.year: Int get() = get(Calendar.YEAR)
var Calendar.dayOfMonth: Int
    get() = get(Calendar.DAY_OF_MONTH)
    set(value) = set(Calendar.DAY_OF_MONTH, value)
var Calendar.hourOfDay: Int
    get() = get(Calendar.HOUR_OF_DAY)
    set(value) = set(Calendar.HOUR_OF_DAY, value)
var Calendar.millisecond: Int
    get() = get(Calendar.MILLISECOND)
    set(value) = set(Calendar.MILLISECOND, value)
var Calendar.minute: Int
    get() = get(Calendar.MINUTE)
    set(value) = set(Calendar.MINUTE, value)
var Calendar.second: Int
    get() = get(Calendar.SECOND)
    set(value) = set(Calendar.SECOND, value)

/**
 * Mutates the receiver to midnight in its own time zone; the date fields stay unchanged.
 */
fun Calendar.toDayStart() = apply {
    hourOfDay = 0
    minute = 0
    second = 0
    millisecond = 0
}

/**
 * Whole calendar days from the receiver's date to [other]'s, negative when [other] is earlier,
 * across month and year ends. Both calendars are moved to midnight; rounding absorbs a
 * daylight-saving day of 23 or 25 hours.
 */
fun Calendar.calendarDaysUntil(other: Calendar): Int {
    toDayStart()
    other.toDayStart()
    return Math.round((other.timeInMillis - timeInMillis).toDouble() / TimeUnit.DAYS.toMillis(1)).toInt()
}
