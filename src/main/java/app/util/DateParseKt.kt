/*
 * Parses a string with the given pattern and time zone and returns null when the text does not
 * match.
 */
package app.util

import android.util.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

@Suppress("SameParameterValue")
fun String.getLocalDate(
    formatString: String = "yyyy-MM-dd HH:mm:ss",
    timeZone: TimeZone = TimeZone.getTimeZone("UTC"),
    offset: Int = 0
): Date? {
    try {
        val simpleDateFormat = SimpleDateFormat(formatString)
        Log.i("getLocaleDate", offset.toString())
        // This changes the passed TimeZone itself. Offset 3600000 gives a raw offset of minus one
        // hour, so "10:00" is read as 11:00 UTC.
        timeZone.setRawOffset(0 - offset)
        simpleDateFormat.setTimeZone(timeZone)
        return simpleDateFormat.parse(this)
    } catch (ignored: ParseException) {
    }
    return null
}
