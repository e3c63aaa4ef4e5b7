/*
 * Runs App.onCreate again under Robolectric while StandInServer serves data, and checks what a
 * start does with the values kept in SettingsStore: when the supported-version check is repeated,
 * when stored destination info is cleared, when the force-update screen is started, and whether
 * the currency stays empty on a locale with no country. Each test starts the server before it and
 * stops it after. A test that changes the served data works on a temporary copy whose path
 * replaces the standin.data property, and the teardown restores the original path and deletes the
 * copy. Background work is awaited by idling the main looper inside a polling loop.
 */
package com.telletra.navigator

import android.os.Looper
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.web.DestinationInfoRepository
import com.telletra.navigator.forceUpdate.ForceUpdateActivity
import com.telletra.navigator.storage.SettingsStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File
import java.nio.file.Files
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStartupTest {

    @Before
    fun startServer() = StandInServer.start()

    /**
     * Read when the test instance is made, so the teardown can put the path back even after
     * serveMinimum has changed the property.
     */
    private val data = System.getProperty("standin.data")
    private var copy: File? = null

    @After
    fun stopServer() {
        StandInServer.stop()
        System.setProperty("standin.data", data)
        copy?.deleteRecursively()
    }

    /** The stand-in serves [minimum] as the Android app's minimum version (from a copy of its data). */
    private fun serveMinimum(minimum: String) {
        // The copy is kept in the field so that stopServer deletes it. The whole tree is copied so
        // every other served file stays as it was, and only the app-versions file is rewritten,
        // with a single android line.
        val copy = Files.createTempDirectory("standin-data").toFile().also { this.copy = it }
        File(data).copyRecursively(copy)
        File(copy, "web/app-versions.txt").writeText("android | $minimum\n")
        System.setProperty("standin.data", copy.path)
    }

    /**
     * Gives a moment that many whole days plus extraHours in the past. daysAgo(7, 23) is 191 hours
     * back, one hour short of 8 days, and daysAgo(8, 1) is 193 hours back.
     */
    private fun daysAgo(days: Long, extraHours: Long) =
        System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(extraHours)

    /**
     * Calls onCreate on the application Robolectric has already created, so the start logic runs
     * again on the same stored settings.
     */
    private fun startApp() = (RuntimeEnvironment.getApplication() as App).onCreate()

    /**
     * Idles the main looper and polls done every 20 ms until it holds or millis pass, then checks
     * it once more and returns the result. With a condition that is always false, it simply lets
     * queued and background work run for the full time.
     */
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
        // 7 days 23 hours is not more than 7 whole days, so this start must keep the timestamp.
        // The 8 days 1 hour below is past the limit, so the start must replace it with a newer
        // one.
        val recent = daysAgo(7, 23)
        SettingsStore().setAppVersionSupportedFetchTimestamp(recent)
        startApp()
        // Gives any check this start might launch 1.5 seconds to write a new timestamp before the
        // assertion.
        waitFor(1500) { false }
        assertEquals(recent, SettingsStore().getAppVersionSupportedFetchTimestamp())

        val old = daysAgo(8, 1)
        SettingsStore().setAppVersionSupportedFetchTimestamp(old)
        startApp()
        assertTrue(waitFor(10000) { SettingsStore().getAppVersionSupportedFetchTimestamp() > old })
    }

    @Test
    fun `stored destination info is cleared only after 31 whole days from the first one stored`() {
        // 30 days 23 hours is still inside 31 whole days, so the stored first-fetch time must
        // survive this start.
        val recent = daysAgo(30, 23)
        SettingsStore().setDestinationInfoFirstFetch(recent)
        startApp()
        waitFor(1500) { false }
        assertEquals(recent, SettingsStore().getDestinationInfoFirstFetch())

        SettingsStore().setDestinationInfoFirstFetch(daysAgo(31, 1))
        startApp()
        // A clear shows as the first-fetch time dropping to 0.
        assertTrue(waitFor(10000) { SettingsStore().getDestinationInfoFirstFetch() == 0L })

        // After the clear, the next fetch through the repository must store a fresh first-fetch
        // time, at or after this moment.
        val before = System.currentTimeMillis()
        runBlocking { DestinationInfoRepository.instance.getDestinationInfo(Airport(name = "Frankfurt", code = "FRA")) }
        assertTrue(SettingsStore().getDestinationInfoFirstFetch() >= before)
    }

    @Test
    fun `a served minimum below the app's version keeps it running, one above shows the force-update screen`() {
        val app = RuntimeEnvironment.getApplication()
        startApp()
        // The served data gives 2.7.0 as the minimum, which the start must store. The half-second
        // wait after it lets a follow-up activity start, if any would, before the test checks that
        // none did.
        assertTrue(waitFor(10000) { SettingsStore().getMinimumSupportedVersion() == "2.7.0" })
        waitFor(500) { false }
        assertNull(shadowOf(app).nextStartedActivity)

        serveMinimum("3.0.0")
        // Setting the fetch timestamp to 0 makes the next start repeat the check at once instead
        // of waiting out the 7 days, so it reads the copied data with 3.0.0.
        SettingsStore().setAppVersionSupportedFetchTimestamp(0)
        startApp()
        assertTrue(waitFor(10000) { shadowOf(app).nextStartedActivity?.component?.className == ForceUpdateActivity::class.java.name })
    }

    @Test
    fun `the app starts on a language-only locale and leaves the currency unset`() {
        // The default locale is saved and restored in finally, so a failing start cannot leave
        // later tests on the language-only locale.
        val locale = Locale.getDefault()
        // The currency is emptied first, so an empty code afterwards shows that the start stored
        // nothing rather than an old value.
        SettingsStore().setCurrency("", "")
        Locale.setDefault(Locale("en"))
        try {
            startApp()
        } finally {
            Locale.setDefault(locale)
        }
        assertEquals("", SettingsStore().getCurrencyCode())
    }
}
