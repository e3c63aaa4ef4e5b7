/*
 * Shorthand extensions that read a Calendar's day of month, zero-based month and year fields.
 */
package app.util

import java.util.Calendar

fun Calendar.dayOfMonth(): Int {
    return this.get(Calendar.DAY_OF_MONTH)
}

fun Calendar.month(): Int {
    return this.get(Calendar.MONTH)
}

fun Calendar.year(): Int {
    return this.get(Calendar.YEAR)
}
