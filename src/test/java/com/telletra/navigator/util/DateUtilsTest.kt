/*
 * Pins the default time zone to America/New_York and the locale to US before each test, and
 * restores both after it. This makes local() and the text formats give the same results on any
 * machine. local() takes Calendar's zero-based month constants and builds a wall-clock time in
 * that zone.
 */
package com.telletra.navigator.util

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * Date rules of the flight cards and searches: delays, server times on a date, next-day arrivals.
 */
@RunWith(RobolectricTestRunner::class)
class DateUtilsTest {

    /**
     * The defaults are captured at construction, before setUp changes them, so tearDown can put
     * them back.
     */
    private val defaultZone = TimeZone.getDefault()
    private val defaultLocale = Locale.getDefault()

    @Before
    fun setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        Locale.setDefault(Locale.US)
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(defaultZone)
        Locale.setDefault(defaultLocale)
    }

    private fun local(year: Int, month: Int, day: Int, hour: Int, minute: Int): Date =
        GregorianCalendar(year, month, day, hour, minute).time

    @Test
    fun `a delay is spelled out in one unit or listed in days, hours and minutes`() {
        val scheduled = local(2024, Calendar.MAY, 2, 10, 0)
        fun delayOf(minutes: Long) = Date(scheduled.time + minutes * 60_000).formatDelay(scheduled)
        // No delay gives an empty string.
        assertEquals("", delayOf(0))
        assertEquals("1 minute", delayOf(1))
        assertEquals("45 minutes", delayOf(45))
        assertEquals("2 hours", delayOf(120))
        // A whole amount of one unit is spelled out, so 1440 minutes is 1 day rather than 24
        // hours.
        assertEquals("1 day", delayOf(24 * 60))
        // Mixed units switch to the compact form: 1590 minutes is 1440 + 120 + 30, so 1d 2h 30m.
        assertEquals("1d 2h 30m", delayOf(26 * 60 + 30))
    }

    @Test
    fun `a server time with a day offset lands on the following day`() {
        val date = local(2024, Calendar.MAY, 2, 17, 45)
        // The time replaces the date's hour and minute: 17:45 on 2 May becomes 08:05 on the same
        // day.
        assertEquals(local(2024, Calendar.MAY, 2, 8, 5), parseTimeOnDate("08:05", date))
        // +1 moves the time to the next day.
        assertEquals(local(2024, Calendar.MAY, 3, 1, 20), parseTimeOnDate("01:20+1", date))
        // A one-digit hour or minute is rejected with null.
        assertNull(parseTimeOnDate("8:5", date))
        // +2 moves two days, from 2 May to 4 May at 06:10.
        assertEquals(local(2024, Calendar.MAY, 4, 6, 10), Date(date.time).applyServerHour("06:10+2"))
    }

    @Test
    fun `an arrival counts whole calendar days after its departure, across a clock change too`() {
        val departure = local(2024, Calendar.MARCH, 9, 23, 30)
        // The same calendar day counts 0 even when the arrival clock time is earlier.
        assertEquals(0, departure.daysBetween(local(2024, Calendar.MARCH, 9, 6, 0)))
        // 10 March 2024 has only 23 hours in New York
        assertEquals(1, departure.daysBetween(local(2024, Calendar.MARCH, 10, 0, 30)))
        // 23:30 on 9 March to 00:30 on 11 March is 24 real hours because of the lost hour, yet the
        // count is 2. Days are counted by date, not by elapsed time.
        assertEquals(2, departure.daysBetween(local(2024, Calendar.MARCH, 11, 0, 30)))
        // A null arrival counts as 0.
        assertEquals(0, departure.daysBetween(null))
    }

    @Test
    fun `dates are turned between display and ISO text`() {
        // US medium date text in, ISO date out.
        assertEquals("2024-05-02", convertMediumToIso("May 2, 2024"))
        // Text in another format gives an empty string, not null.
        assertEquals("", convertMediumToIso("2 May 2024"))
        assertEquals("07:05", formatIsoToHourMinute("2024-05-02T07:05:00"))
        // A bare time is not an ISO date, so the result is null.
        assertNull(parseIsoDate("07:05"))
    }
}
