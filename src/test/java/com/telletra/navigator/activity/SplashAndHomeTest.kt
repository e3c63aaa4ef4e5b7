package com.telletra.navigator.activity

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.telletra.navigator.R
import com.telletra.navigator.TelleTraApp
import com.telletra.navigator.activity.api.ResponseCache
import com.telletra.navigator.activity.api.StarServiceHandler
import com.telletra.navigator.activity.api.StarWebServiceHandler
import com.telletra.navigator.home.view.HomeActivity
import com.telletra.navigator.service.PreCacheService
import com.telletra.navigator.util.URLUtil
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = TelleTraApp::class)
class SplashAndHomeTest {

    companion object {
        /**
         * JUnit calls these once before the first test and once after the last, so both tests talk
         * to the same running server.
         */
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    @Test
    fun splashPrefetchesMembersFromThePortalThenOpensHome() {
        // Every portal request the splash makes goes to this base URL, so the check runs before
        // the splash is built.
        assertEquals("http://m.navigator.example", URLUtil.getPortalUrl())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the main looper's clock by 800 ms, so work posted with a delay up to that runs;
        // nextStarted then keeps idling for up to 15 s until a start shows up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))

        val next = nextStarted(splash)
        // The splash goes on to MainActivity, which the later steps build from this very intent.
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // the portal's member list (five members) has replaced the bundled one (three)
        val members = StarServiceHandler(RuntimeEnvironment.getApplication()).members
        assertEquals(5, members.size)
        // The prefetch also fills the preload URL list in the app cache, and the offer below
        // depends on it.
        assertNotNull(TelleTraApp.getAppCache().jsonCache.preloadUrls)

        // on its first start home offers to preload the content the portal lists
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The latest dialog is the preload offer that MainActivity shows during setup on its first
        // start.
        val offer = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        offer.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the click posted, so the service start is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PreCacheService::class.java.name, shadowOf(main).nextStartedService.component!!.className)
        // the web service's airline feed is fetched in the background and cached for a day
        waitUntil("the airline feed") {
            ResponseCache.getInstance(RuntimeEnvironment.getApplication()).hasRecentResponse(
                "http://www.navigator.example/ServicesFetchAirlinesAction.do?extended=true")
        }
        // The codes come back in feed order, read through a new handler from the cached response.
        assertEquals(listOf("XA", "XB", "XC", "XD", "XE"),
            StarWebServiceHandler(RuntimeEnvironment.getApplication()).airlinesExtended.airline.map { it.code })
    }

    @Test
    fun homeShowsItsTabsAndTheDrawerOpensTheScreens() {
        // Built without an intent, unlike the first test, so no splash runs first.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val tabs = main.findViewById<ViewGroup>(android.R.id.tabs)!!
        // Each tab child is cast to TextView, so a tab built from another view type would fail
        // here with a ClassCastException.
        val labels = (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("Explore", "Members", "Benefits"), labels)
        // The pager has one page per tab, three in all.
        assertEquals(3, main.findViewById<ViewPager>(R.id.pager)!!.adapter!!.count)

        main.findViewById<TextView>(R.id.nav_about_us)!!.performClick()
        // nextStartedActivity removes the start it returns, so each click is checked only against
        // the activity it opened.
        assertEquals(AboutUsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<TextView>(R.id.nav_rewards)!!.performClick()
        val benefits = shadowOf(main).nextStartedActivity
        assertEquals(BenefitsActivity::class.java.name, benefits.component!!.className)
        // The rewards entry opens the same BenefitsActivity as other entries and tells them apart
        // with the TYPE extra.
        assertEquals("rewards", benefits.getStringExtra(BenefitsActivity.TYPE))
        main.findViewById<TextView>(R.id.nav_airports_and_lounges)!!.performClick()
        assertEquals(AirportsAndLoungesSearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // flight search and status open the current app's hub, which holds them as tabs
        listOf(R.id.nav_flight_search, R.id.nav_flight_status).forEach {
            main.findViewById<TextView>(it)!!.performClick()
            // Both entries lead to the same hub activity, and the loop checks each one in turn.
            assertEquals(HomeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }
}
