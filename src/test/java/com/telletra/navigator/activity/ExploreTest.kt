/*
 * Exercises the explore screens and the StarDb query behind them, under Robolectric with
 * TelleTraApp and StandInServer. It covers suggestions for typed text, the airports of a region or
 * country grouped in a sticky-header grid, the cut of each country in a region to five airports
 * plus a more row, and the results screen with its flights and travel info pages. Suggestions and
 * grid contents arrive asynchronously, so each check first waits for an adapter to fill. A chosen
 * airport goes to the next screen as the toCode extra and is also saved as the newest recent
 * search.
 */
package com.telletra.navigator.activity

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import com.telletra.navigator.R
import com.telletra.navigator.TelleTraApp
import com.telletra.navigator.activity.api.model.Airport
import com.telletra.navigator.db.StarDb
import com.telletra.navigator.model.ExploreItem
import com.telletra.navigator.model.RecentSearch
import com.telletra.navigator.util.SharedPrefs
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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
class ExploreTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun exploreSearchSuggestsRegionsCountriesAndAirportsAndOpensTheResults() {
        val explore = Robolectric.buildActivity(ExploreActivity::class.java).setup().get()
        val search = explore.findViewById<AutoCompleteTextView>(R.id.text_search)!!
        search.setText("germ")
        // For germ, the first suggestion must be the country Germany, ahead of any airport.
        waitUntil("suggestions") { search.adapter.count > 0 }
        val items = (0 until search.adapter.count).map { search.adapter.getItem(it) as ExploreItem }
        assertTrue(items.first().isCountry)
        assertEquals("Germany", items.first().countryName)

        search.setText("fra")
        // The adapter can still hold the earlier suggestions after the text changes, so the wait
        // also requires the first item to be an airport.
        waitUntil("airport suggestion") { search.adapter.count > 0 && (search.adapter.getItem(0) as ExploreItem).isAirport }
        val list = android.widget.ListView(explore).apply { adapter = search.adapter }
        search.onItemClickListener.onItemClick(list, null, 0, 0)
        val started = shadowOf(explore).nextStartedActivity
        assertEquals(ExploreResultsActivity::class.java.name, started.component!!.className)
        assertEquals("FRA", started.getStringExtra("toCode"))
        assertEquals(RecentSearch(Airport("FRA", null)), SharedPrefs(app).recentlyExplored.first())
    }

    @Test
    fun exploreListShowsTheAirportsOfARegionGroupedPerCountry() {
        val intent = Intent(app, ExploreListActivity::class.java).putExtra("region", "Europe")
        val list = Robolectric.buildActivity(ExploreListActivity::class.java, intent).setup().get()
        val grid = list.findViewById<StickyGridHeadersGridView>(R.id.fragment_explore_list)!!
        waitUntil("region airports") { grid.adapter != null && grid.adapter.count > 0 }
        // The as? cast keeps only ExploreItem entries and skips anything else in the grid.
        // distinct then keeps each country once, in the order shown.
        val shown = (0 until grid.adapter.count).mapNotNull { grid.adapter.getItem(it) as? ExploreItem }
        assertEquals(listOf("Austria", "Denmark", "Germany", "Poland", "Switzerland", "United Kingdom"), shown.map { it.countryName }.distinct())

        val country = Intent(app, ExploreListActivity::class.java).putExtra("country", "Switzerland")
        val countryList = Robolectric.buildActivity(ExploreListActivity::class.java, country).setup().get()
        val countryGrid = countryList.findViewById<StickyGridHeadersGridView>(R.id.fragment_explore_list)!!
        waitUntil("country airports") { countryGrid.adapter != null && countryGrid.adapter.count > 0 }
        val swiss = (0 until countryGrid.adapter.count).mapNotNull { countryGrid.adapter.getItem(it) as? ExploreItem }
        // A country extra instead of a region lists only that country's airports. They are
        // compared as a set, so their order does not matter.
        assertEquals(setOf("ZRH", "GVA"), swiss.map { it.code }.toSet())
    }

    @Test
    fun regionListCutsEachCountryToFiveAirportsAndAMoreRow() {
        val db = StarDb(app)
        // The database is closed right after the query, and the list it returned is still used
        // afterwards.
        val europe = db.getAirportsForRegion("Europe", null)
        db.close()
        val germany = europe.filter { it.countryName == "Germany" }
        // Six entries means five airports plus a row named 2 more, so the region holds seven
        // German airports and two of them are folded into that row.
        assertEquals(6, germany.size)
        assertEquals("2 more", germany.last().name)
        assertTrue(germany.take(5).all { it.isAirport })
        // countries in alphabetical order, the closed field (score 0) left out
        assertEquals(listOf("Austria", "Denmark", "Germany", "Poland", "Switzerland", "United Kingdom"), europe.map { it.countryName }.distinct())
        assertTrue(europe.none { it.code == "XXX" })
    }

    @Test
    fun exploreResultsSearchTheFlightsFromTheSavedDepartureAndLoadTheTravelInfo() {
        // The departure is saved first because the results screen takes its origin from the saved
        // departure; only the destination comes as an extra.
        SharedPrefs(app).saveDepartureAirport(Airport("FRA", "Frankfurt International"))
        val intent = Intent(app, ExploreResultsActivity::class.java).putExtra("toCode", "JFK")
        val results = Robolectric.buildActivity(ExploreResultsActivity::class.java, intent).setup().get()
        val pager = results.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager)!!
        // The wait covers tab 1's WebView, which needs both a view and a loaded URL. Tab 0 is then
        // read without a further wait.
        waitUntil("the travel info page") {
            val info = (pager.adapter as BaseTabsActivity.TabsAdapter).getFragmentAt(1).view?.findViewById<WebView>(R.id.webview)
            info != null && shadowOf(info).lastLoadedUrl != null
        }
        val adapter = pager.adapter as BaseTabsActivity.TabsAdapter
        // The flights page is loaded as data with a base URL, so its HTML must contain the route
        // FRA - JFK and its base URL the flight search path. The travel info page is a plain URL
        // with both codes as query parameters.
        val flights = shadowOf(adapter.getFragmentAt(0).requireView().findViewById<WebView>(R.id.webview)!!).lastLoadDataWithBaseURL
        assertTrue(flights.data, flights.data.contains("FRA - JFK"))
        assertTrue(flights.baseUrl.startsWith("http://m.navigator.example/portal/flights2/search.do"))
        val info = shadowOf(adapter.getFragmentAt(1).requireView().findViewById<WebView>(R.id.webview)!!).lastLoadedUrl
        assertTrue(info, info.startsWith("http://m.navigator.example/portal/explore/travelinfo.do?airport_3lc_from=FRA&airport_3lc_to=JFK"))
    }
}
