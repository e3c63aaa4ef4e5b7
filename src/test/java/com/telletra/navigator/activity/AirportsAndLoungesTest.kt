package com.telletra.navigator.activity

import android.os.Looper
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.telletra.navigator.R
import com.telletra.navigator.TelleTraApp
import com.telletra.navigator.activity.api.model.Airport
import com.telletra.navigator.component.ClearableAutoComplete
import com.telletra.navigator.fragment.AirportsAndLoungesSearchFragment
import com.telletra.navigator.util.SharedPrefs
import com.telletra.navigator.util.URLUtil
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = TelleTraApp::class)
class AirportsAndLoungesTest {

    /**
     * The server starts once before all tests of the class and stops after the last one.
     */
    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Finds the fragment of the given tab through the pager's TabsAdapter and returns the last URL
     * its WebView loaded. It returns null while that fragment has no view yet, which lets callers
     * poll until a page appears.
     */
    private fun webUrl(activity: BaseTabsActivity, tab: Int): String? {
        val adapter = activity.findViewById<ViewPager>(R.id.pager)!!.adapter as BaseTabsActivity.TabsAdapter
        val view = adapter.getFragmentAt(tab).view ?: return null
        return shadowOf(view.findViewById<android.webkit.WebView>(R.id.webview)!!).lastLoadedUrl
    }

    @Test
    fun airportSearchFindsTheAirportAndShowsItsLoungesAndInfo() {
        val search = Robolectric.buildActivity(AirportsAndLoungesSearchActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // the network lounges list comes from the bundled or cached lounge codes, named through the asset db
        val lounges = search.findViewById<android.view.ViewGroup>(R.id.container_star_lounges)!!
            .findViewById<LinearLayout>(R.id.items_grid)!!
        // The lounge list fills without any typing, so at least one row must be present once the
        // looper is idle.
        assertTrue(lounges.childCount > 0)

        val field = search.findViewById<ClearableAutoComplete>(R.id.text_airport)!!
        field.setText("zur")
        // Suggestions arrive asynchronously, so the test waits for the adapter to fill before
        // expecting ZRH as the first match for zur.
        waitUntil("airport suggestions") { field.adapter.count > 0 }
        assertEquals("ZRH", (field.adapter.getItem(0) as Airport).code)
        // The click listener reads the chosen item through its parent AdapterView, so a ListView
        // over the same adapter is passed in. Position 0 picks the first suggestion.
        val list = android.widget.ListView(search).apply { adapter = field.adapter }
        field.onItemClickListener.onItemClick(list, null, 0, 0)
        search.findViewById<android.view.View>(R.id.submit_button)!!.performClick()

        val result = nextStarted(search)
        assertEquals(AirportsAndLoungesResultActivity::class.java.name, result.component!!.className)
        // Submitting also saves the airport, stored by its code with no name.
        assertEquals(listOf(Airport("ZRH", null)), SharedPrefs(app).savedAirports)

        val info = Robolectric.buildActivity(AirportsAndLoungesResultActivity::class.java, result).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ZRH", info.findViewById<TextView>(R.id.info_code)!!.text.toString())
        assertEquals("CET", info.findViewById<TextView>(R.id.info_timezone)!!.text.toString())
        // Tab 0 of the result screen holds the lounge page for the chosen code, with the app
        // version as a query parameter.
        assertEquals("http://m.navigator.example/portal/lounges/ZRH.do?app_version=1", webUrl(info, 0))

        info.findViewById<android.view.View>(R.id.info_city_link)!!.performClick()
        val cityInfo = shadowOf(info).nextStartedActivity
        assertEquals(CityInfoActivity::class.java.name, cityInfo.component!!.className)
        val city = Robolectric.buildActivity(CityInfoActivity::class.java, cityInfo).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pages = city.findViewById<Spinner>(R.id.spinner_city_page)!!
        // The city page spinner lists three pages in this order, and tab 0 shows the first one,
        // terminals.
        assertEquals(listOf("Terminals", "Transport", "Weather"), (0 until pages.adapter.count).map { pages.adapter.getItem(it).toString() })
        assertEquals("http://m.navigator.example/portal/cityinfo/ZRH/terminals.do?app_version=1", webUrl(city, 0))
    }

    @Test
    fun internalLinksOpenTheirScreensAndSayTheyWereHandled() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        // Each handled internal link starts a screen and returns true. A plain http link and an
        // unknown internal host both return false.
        assertTrue(URLUtil.handleInternalUri(about, "internal://airline/XC"))
        val member = shadowOf(about).nextStartedActivity
        assertEquals(MemberDetailsActivity::class.java.name, member.component!!.className)
        assertEquals("XC", member.getStringExtra("member"))

        assertTrue(URLUtil.handleInternalUri(about, "internal://cityinfo/FRA"))
        assertEquals(CityInfoActivity::class.java.name, nextStarted(about).component!!.className)
        // Opening city info fills the app cache with the city pages for the code; the first of
        // them links to the terminals path.
        assertEquals("/portal/cityinfo/FRA/terminals.do", TelleTraApp.getAppCache().cityInfoPages.first().link)

        assertTrue(URLUtil.handleInternalUri(about, "internal://airports"))
        assertEquals(AirportsAndLoungesSearchActivity::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)

        assertFalse(URLUtil.handleInternalUri(about, "http://m.navigator.example/static/news.do"))
        assertFalse(URLUtil.handleInternalUri(about, "internal://unknown/x"))
    }

    @Test
    fun aboutShowsTheNetworkAndItsFaqAndLegalPages() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        // Tab 1 loads only after its fragment view exists, so the test waits for a URL there. Tabs
        // 1 and 2 both carry the locale and the app version as query parameters.
        waitUntil("faq page") { webUrl(about, 1) != null }
        assertEquals("http://m.navigator.example/static/app/faq.do?l=en_US&app_version=1", webUrl(about, 1))
        assertEquals("http://m.navigator.example/static/app/legal.do?l=en_US&app_version=1", webUrl(about, 2))
        assertTrue(about.findViewById<TextView>(R.id.about_text)!!.text.contains("member airlines"))
    }
}
