/*
 * Tests the launch path from OnboardingActivity to HomeActivity, then Home's tabs, settings menu
 * and baggage links. Remote config is read from a properties file named by the
 * standin.remoteconfig property, and biometricsFlag points that property at a temporary file.
 * After each test the property is restored and config is fetched again. The main looper is idled
 * after each step so posted fragment work runs before the checks.
 */
package com.telletra.navigator.home.view

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.telletra.navigator.FragmentRouter
import com.telletra.navigator.R
import com.telletra.navigator.baggagelocator.view.BaggageSummaryActivity
import com.telletra.navigator.lounges.view.AirportsSearchFragment
import com.telletra.navigator.onboarding.view.BiometricOnboardingFragment
import com.telletra.navigator.onboarding.view.LocationPermissionFragment
import com.telletra.navigator.onboarding.view.OnboardingActivity
import com.telletra.navigator.settings.view.SettingsActivity
import com.telletra.navigator.status.view.FlightStatusFragment
import com.telletra.navigator.storage.SettingsStore
import com.telletra.navigator.trips.view.TripListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * Read when the test instance is created, before any test changes the property.
     */
    private val settingsFile = System.getProperty("standin.remoteconfig")

    @Before
    fun startServer() = StandInServer.start()

    @After
    fun stopServer() {
        StandInServer.stop()
        System.setProperty("standin.remoteconfig", settingsFile)
        // Fetching again makes the restored file's values take effect, not just the property.
        Firebase.remoteConfig.fetchAndActivate()
    }

    private fun biometricsFlag(on: Boolean) {
        val file = File.createTempFile("remote-config", ".properties")
        // Writes both flags, with sky_scanner_enabled_android off wherever the biometrics flag is
        // set.
        file.writeText("biometrics_enabled_android=$on\nsky_scanner_enabled_android=false\n")
        System.setProperty("standin.remoteconfig", file.path)
        Firebase.remoteConfig.fetchAndActivate()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Class of the fragment currently held in R.id.content.
     */
    private fun HomeActivity.shown() = supportFragmentManager.findFragmentById(R.id.content)!!::class

    @Test
    fun `the launcher opens Home when biometrics are off, and Home hides the profile tab`() {
        biometricsFlag(false)
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        idle()
        val next = shadowOf(onboarding).nextStartedActivity
        // With biometrics off the launcher goes straight to Home, and the started intent is then
        // used to build that Home.
        assertEquals(HomeActivity::class.java.name, next.component?.className)

        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        assertEquals(View.GONE, home.findViewById<View>(R.id.bottomNavProfile).visibility)
    }

    @Test
    fun `a first run with biometrics on shows the onboarding pages, then the location page, then Home`() {
        biometricsFlag(true)
        // Marks a first run, which must read false once the flow reaches Home.
        SettingsStore().setBiometricsFirstRun(true)
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        idle()
        assertTrue(onboarding.supportFragmentManager.findFragmentById(R.id.content) is BiometricOnboardingFragment)
        // the pages and the Skip/Continue bar lie inside the window
        assertTrue(onboarding.findViewById<View>(R.id.viewPager).height > 0)
        val start = onboarding.findViewById<View>(R.id.btnStart)
        val at = IntArray(2).also { start.getLocationInWindow(it) }
        // The button's bottom edge, its window position plus its height, must stay within the
        // decor view.
        assertTrue(start.height > 0 && at[1] + start.height <= onboarding.window.decorView.height)
        onboarding.findViewById<View>(R.id.txtSkip).performClick()
        idle()
        assertTrue(onboarding.supportFragmentManager.findFragmentById(R.id.content) is LocationPermissionFragment)

        // The permission is granted before the tap, so the location page continues to Home.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        onboarding.findViewById<View>(R.id.btnEnableLocation).performClick()
        idle()
        assertEquals(HomeActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component?.className)
        assertFalse(SettingsStore().isBiometricsFirstRun())
    }

    @Test
    fun `Home opens on the search tab and the bottom bar switches tabs, the profile's pages each time`() {
        // No flag file is set here, so the profile tab's visibility follows the default remote
        // config.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        assertEquals(FragmentRouter.searchFragmentClass, home.shown())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.bottomNavProfile).visibility)

        // Each bottom bar item is paired with the fragment it must put in R.id.content.
        listOf(R.id.bottomNavTrips to TripListFragment::class, R.id.bottomNavFlightStatus to FlightStatusFragment::class,
            R.id.bottomNavLounges to AirportsSearchFragment::class).forEach { (item, screen) ->
            home.findViewById<View>(item).performClick()
            idle()
            assertEquals(screen, home.shown())
        }
        // the profile tab's two pages show again on a second visit
        listOf(R.id.bottomNavProfile, R.id.bottomNavTrips, R.id.bottomNavProfile).forEach {
            home.findViewById<View>(it).performClick()
            idle()
        }
        assertEquals(2, home.findViewById<ViewGroup>(R.id.profile_fpp_viewPager).childCount)

        // clickMenuItem goes through the options menu, so this checks the menu item's wiring
        // rather than a view tap.
        shadowOf(home).clickMenuItem(R.id.home_action_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    @Test
    fun `a baggage link opens the bag's summary only when date, flight and airline are given`() {
        val link = "starbaggage://track?bagTagNumber=0220123456&departureDate=2026-12-20&flightNumber=400&callingAirline=LH"
        val controller = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        val summary = shadowOf(controller.get()).nextStartedActivity
        assertEquals(BaggageSummaryActivity::class.java.name, summary.component?.className)
        // turning the device keeps Home on its link and does not open the summary again
        controller.recreate()
        assertNull(shadowOf(controller.get()).nextStartedActivity)

        // The same link without callingAirline, delivered to the running Home by newIntent, starts
        // nothing.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link.replace("&callingAirline=LH", ""))))
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
