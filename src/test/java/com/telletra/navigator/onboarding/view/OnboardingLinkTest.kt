/*
 * Checks that the package manager resolves a browsable link carrying a data_lock_key to
 * OnboardingActivity. Once that activity runs, it must start BiometricsOnboardActivity with the
 * unlocked member data as a Parcels-wrapped UserData extra.
 */
package com.telletra.navigator.onboarding.view

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import com.telletra.navigator.biometrics.model.UserData
import com.telletra.navigator.biometrics.view.BiometricsOnboardActivity
import com.telletra.navigator.storage.SettingsStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

// Its own class: the unlock runs on the SDK and task queues that the other start-up tests leave busy.
@RunWith(RobolectricTestRunner::class)
class OnboardingLinkTest {

    @Before fun startServer() = StandInServer.start()
    @After fun stopServer() = StandInServer.stop()

    @Test
    fun `a tapped link with a new member's data key opens the app's biometric registration with the unlocked data`() {
        SettingsStore().setBiometricsFirstRun(false)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://link.navigator.example/?data_lock_key=LOCK-NEW-1&channel=LH"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        // MATCH_DEFAULT_ONLY resolves only through filters that declare the default category, as
        // an implicit start would.
        val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY)
        assertEquals(OnboardingActivity::class.java.name, target?.activityInfo?.name)
        // Setting the resolved component on the link makes Robolectric build exactly that
        // activity, keeping the link's data and category.
        Robolectric.buildActivity(OnboardingActivity::class.java, link.setClassName(target!!.activityInfo.packageName, target.activityInfo.name)).setup()
        val started = mutableListOf<Intent>()
        // Polls for up to 15 seconds. Idling the main looper runs posted work, every started
        // intent is collected from the application, and the 20 ms sleep gives other threads time.
        // The first call below throws if the registration screen never started.
        val end = System.currentTimeMillis() + 15000
        while (started.none { it.component?.className == BiometricsOnboardActivity::class.java.name } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { started += it }
            Thread.sleep(20)
        }
        val registration = started.first { it.component?.className == BiometricsOnboardActivity::class.java.name }
        assertEquals("992000111", Parcels.unwrap<UserData>(registration.getParcelableExtra("branch.io_userData")).ffpNumber)
    }
}
