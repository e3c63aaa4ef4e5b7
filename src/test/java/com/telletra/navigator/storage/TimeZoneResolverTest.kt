/*
 * Checks TimeZoneResolver's lookup from airport code to zone id after loadTimeZones reads its
 * asset in the background, including the fallback for unknown codes.
 */
package com.telletra.navigator.storage

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class TimeZoneResolverTest {

    @Test
    fun `airport time zones load from the asset and unknown codes fall back to the device zone`() {
        TimeZoneResolver.loadTimeZones(RuntimeEnvironment.getApplication())
        // Until loading finishes, JFK resolves to the device zone. The loop therefore idles the
        // main looper and sleeps in 20 ms steps until JFK resolves to something else or 20 seconds
        // have passed.
        val deadline = System.currentTimeMillis() + 20_000
        while (TimeZoneResolver.getZoneId("JFK") == TimeZone.getDefault().id && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals("America/New_York", TimeZoneResolver.getZoneId("JFK"))
        assertEquals("Europe/Lisbon", TimeZoneResolver.getZoneId("LIS"))
        // A code that is not in the asset falls back to the device's default zone id.
        assertEquals(TimeZone.getDefault().id, TimeZoneResolver.getZoneId("???"))
    }
}
