package com.telletra.navigator

import android.os.Looper
import com.telletra.navigator.storage.SettingsStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStartupTest {

    @Before
    fun startServer() = StandInServer.start()

    @After
    fun stopServer() = StandInServer.stop()

    private fun daysAgo(days: Long, extraHours: Long) =
        System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(extraHours)

    private fun startApp() = (RuntimeEnvironment.getApplication() as App).onCreate()

    private fun waitFor(millis: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    @Test
    fun `the supported-version check runs only after more than 7 whole days`() {
        // the application's own start found no stored check: let that check finish first
        waitFor(10000) { SettingsStore().getAppVersionSupportedFetchTimestamp() > 0 }
        val recent = daysAgo(7, 23)
        SettingsStore().setAppVersionSupportedFetchTimestamp(recent)
        startApp()
        waitFor(1500) { false }
        assertEquals(recent, SettingsStore().getAppVersionSupportedFetchTimestamp())

        val old = daysAgo(8, 1)
        SettingsStore().setAppVersionSupportedFetchTimestamp(old)
        startApp()
        assertTrue(waitFor(10000) { SettingsStore().getAppVersionSupportedFetchTimestamp() > old })
    }

    @Test
    fun `stored destination info is cleared only after 31 whole days`() {
        val recent = daysAgo(30, 23)
        SettingsStore().setDestinationInfoFirstFetch(recent)
        startApp()
        waitFor(1500) { false }
        assertEquals(recent, SettingsStore().getDestinationInfoFirstFetch())

        SettingsStore().setDestinationInfoFirstFetch(daysAgo(31, 1))
        startApp()
        assertTrue(waitFor(10000) { SettingsStore().getDestinationInfoFirstFetch() == 0L })
    }
}
