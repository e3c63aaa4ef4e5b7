/*
 * Pins the device zone to America/New_York around each test, so the date helpers can be checked
 * against fixed UTC instants built by utc(). The tests cover parsing a bag status time stamp,
 * showing its hour under the 12-hour and 24-hour clock settings, and the yyyyMMdd form and the
 * year, month and day parts from app.util2.
 */
package app.util

import android.provider.Settings
import app.util2.formatDay
import app.util2.formatMonth
import app.util2.formatYear
import app.util2.formatYearMonthDay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * Date rules of the bag journey (last update time) and of the flight tracker requests
 * (departure date as yyyyMMdd, and as yyyy/MM/dd path segments).
 */
@RunWith(RobolectricTestRunner::class)
class DateHelpersTest {

    /**
     * JUnit builds a new instance for each test, so this field captures the zone before setUp
     * changes it, and tearDown can put it back.
     */
    private val defaultZone = TimeZone.getDefault()

    @Before
    fun setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(defaultZone)
    }

    /**
     * Builds an instant in UTC. clear() zeroes seconds and milliseconds so the result compares
     * equal to parsed dates. The month is the zero-based Calendar constant.
     */
    private fun utc(year: Int, month: Int, day: Int, hour: Int, minute: Int) =
        GregorianCalendar(TimeZone.getTimeZone("UTC")).apply {
            clear()
            set(year, month, day, hour, minute)
        }.time

    @Test
    fun `a bag status time stamp is read as UTC whatever the device zone`() {
        // 22:15 UTC is 17:15 in New York, so equal Date instants show that the string was read as
        // UTC rather than device time. Text in another layout gives null instead of throwing.
        assertEquals(utc(2024, Calendar.MARCH, 5, 22, 15), "2024-03-05 22:15:00".getLocalDate())
        assertNull("05/03/2024 22:15".getLocalDate())
    }

    @Test
    fun `the hour of a bag status is shown as its UTC clock in the device's clock format`() {
        val context = RuntimeEnvironment.getApplication()
        val date = utc(2024, Calendar.MARCH, 5, 22, 15)
        // The TIME_12_24 system setting selects the format. The same instant prints as 22:15 or as
        // 10:15 PM, its UTC clock, not New York's 17:15.
        Settings.System.putString(context.contentResolver, Settings.System.TIME_12_24, "24")
        assertEquals("22:15", date.getDisplayHour(context))
        Settings.System.putString(context.contentResolver, Settings.System.TIME_12_24, "12")
        assertEquals("10:15 PM", date.getDisplayHour(context))
    }

    @Test
    fun `a departure date is written zero-padded in the device zone`() {
        // 02:30 UTC on 8 March is still 7 March in New York
        val date = utc(2024, Calendar.MARCH, 8, 2, 30)
        // Formatting uses the device zone, unlike the parsing above: 02:30 UTC on 8 March gives
        // 20240307. Month and day keep their leading zeros, as in 03 and 07.
        assertEquals("20240307", date.formatYearMonthDay())
        assertEquals(listOf("2024", "03", "07"), listOf(date.formatYear(), date.formatMonth(), date.formatDay()))
        assertEquals("20241225", utc(2024, Calendar.DECEMBER, 25, 12, 0).formatYearMonthDay())
    }
}
