/*
 * Checks the airport-choosing screens and the stored searches under Robolectric, with TelleTraApp
 * and StandInServer. It covers picking a departure by name, picking a destination from the
 * airports near a GPS fix, showing distances in the unit chosen on the settings screen, saving the
 * nearest airport from the home screen, and the order of recent searches in SharedPrefs. A
 * location is supplied by calling onLocationChanged on the GPSUtil instance directly, and the
 * screens read that fix back from GPSUtil. Choices come back through the finished activity's
 * result intent and through SharedPrefs, which the tests read the same way the app does.
 */
package com.telletra.navigator.activity

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.telletra.navigator.App
import com.telletra.navigator.R
import com.telletra.navigator.TelleTraApp
import com.telletra.navigator.activity.api.StarServiceHandler
import com.telletra.navigator.activity.api.model.Airport
import com.telletra.navigator.model.RecentSearch
import com.telletra.navigator.settings.view.SettingsActivity
import com.telletra.navigator.util.GPSUtil
import com.telletra.navigator.util.SharedPrefs
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class ChooseAirportTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * A fix at 50.05, 8.60, near the airport the tests expect to be nearest (FRA), stamped with
     * the current time.
     */
    private fun fixNearFrankfurt() = Location("gps").apply { latitude = 50.05; longitude = 8.60; time = System.currentTimeMillis() }

    @Test
    fun choosingTheDepartureAirportByNameReturnsAndSavesIt() {
        val choose = Robolectric.buildActivity(ChooseFromAirportActivity::class.java).setup().get()
        val field = choose.findViewById<AutoCompleteTextView>(R.id.text_airport)!!
        field.setText("mun")
        waitUntil("airport suggestions") { field.adapter.count > 0 }
        // A ListView wraps the field's adapter because the click listener reads the chosen item
        // through its parent.
        val list = android.widget.ListView(choose).apply { adapter = field.adapter }
        field.onItemClickListener.onItemClick(list, null, 0, 0)

        // Choosing finishes the screen with RESULT_OK and the code in fromCode. It also saves the
        // airport both as the departure and as the newest recently explored entry.
        assertTrue(choose.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(choose).resultCode)
        assertEquals("MUC", shadowOf(choose).resultIntent.getStringExtra("fromCode"))
        assertEquals("MUC", SharedPrefs(app).savedDepartureAirport.code)
        assertEquals(RecentSearch(Airport("MUC", null)), SharedPrefs(app).recentlyExplored.first())
    }

    @Test
    fun theDestinationScreenListsTheAirportsNearTheFixAndReturnsTheChosenOne() {
        // The fix is set before the screen is built, so GPSUtil already holds a location when the
        // screen starts.
        GPSUtil.getInstance(app).onLocationChanged(fixNearFrankfurt())
        val choose = Robolectric.buildActivity(ChooseToAirportActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        choose.onLocationUpdated(GPSUtil.getInstance(app).location) // the next fix, with the screen shown
        val nearby = choose.findViewById<android.view.ViewGroup>(R.id.layout_nearby)!!
        waitUntil("nearby airports") {
            nearby.findViewById<LinearLayout>(R.id.items_grid)?.let { it.childCount > 0 } ?: false
        }
        val rows = nearby.findViewById<LinearLayout>(R.id.items_grid)!!
        val names = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.item_title)!!.text.toString() }
        assertTrue(names.toString(), names.contains("Frankfurt International (FRA)"))
        // The row is found by its title, so the click does not depend on the order of the nearby
        // airports.
        rows.getChildAt(names.indexOf("Zurich (ZRH)")).performClick()
        assertEquals("ZRH", shadowOf(choose).resultIntent.getStringExtra("toCode"))
    }

    @Test
    @Config(application = App::class) // the current settings screen stores through App
    fun theNearbyListShowsDistancesInTheUnitChosenInTheCurrentSettings() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        GPSUtil.getInstance(app).onLocationChanged(fixNearFrankfurt())
        // Each pass clicks a unit on the settings screen, which stays open, then builds a fresh
        // destination screen so the unit is read again. Every subtitle must then be a whole number
        // followed by miles or km.
        for ((unit, shown) in listOf(R.id.radioBtnMiles to Regex("\\d+ miles"), R.id.radioBtnKilometers to Regex("\\d+ km"))) {
            settings.findViewById<RadioButton>(unit).performClick()
            val choose = Robolectric.buildActivity(ChooseToAirportActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            choose.onLocationUpdated(GPSUtil.getInstance(app).location)
            val nearby = choose.findViewById<android.view.ViewGroup>(R.id.layout_nearby)!!
            waitUntil("nearby airports") {
                nearby.findViewById<LinearLayout>(R.id.items_grid)?.let { it.childCount > 0 } ?: false
            }
            val rows = nearby.findViewById<LinearLayout>(R.id.items_grid)!!
            val distances = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.item_subtitle)!!.text.toString() }
            assertTrue(distances.toString(), distances.all { shown.matches(it) })
        }
    }

    @Test
    fun withoutASavedAirportTheHomeScreenSavesTheNearestAirportToTheFix() {
        // The test starts with no saved departure, which is the case where the home screen picks
        // one from the fix.
        assertNull(SharedPrefs(app).savedDepartureAirport)
        GPSUtil.getInstance(app).onLocationChanged(fixNearFrankfurt())
        StarServiceHandler(app) // as the splash screen does before home
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 0 of the home pager is selected before the wait; the test expects the nearest
        // airport to be saved from that page.
        main.findViewById<ViewPager>(R.id.pager)!!.currentItem = 0
        waitUntil("the nearest airport") { SharedPrefs(app).savedDepartureAirport != null }
        // the portal lists Cologne, Duesseldorf, Frankfurt ... by code; Frankfurt is nearest
        assertEquals("FRA", SharedPrefs(app).savedDepartureAirport.code)
        // Idling after the save lets the label for the saved airport update before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Frankfurt International (FRA)", main.findViewById<TextView>(R.id.text_your_airport)!!.text.toString())
    }

    @Test
    fun recentListsKeepOneEntryPerSearchNewestFirst() {
        val prefs = SharedPrefs(app)
        prefs.saveRecentlyExplored(RecentSearch("Europe", RecentSearch.Type.CONTINENT))
        // The 5 ms sleeps keep the saves apart in time, so the expected newest-first order does
        // not depend on equal timestamps.
        Thread.sleep(5)
        prefs.saveRecentlyExplored(RecentSearch(Airport("FRA", "Frankfurt International")))
        Thread.sleep(5)
        prefs.saveRecentlyExplored(RecentSearch("Europe", RecentSearch.Type.CONTINENT))
        Thread.sleep(5)
        // The same name with type COUNTRY counts as a different search from the CONTINENT one. The
        // list therefore ends with three entries: COUNTRY, then CONTINENT moved up by its second
        // save, then AIRPORT.
        prefs.saveRecentlyExplored(RecentSearch("Europe", RecentSearch.Type.COUNTRY))
        // the region saved again moves up instead of being listed twice
        assertEquals(listOf(RecentSearch.Type.COUNTRY, RecentSearch.Type.CONTINENT, RecentSearch.Type.AIRPORT),
            prefs.recentlyExplored.map { it.type })

        // A flight search is stored as a single entry whose text joins the two codes with a dash.
        // clearRecentlyExplored then empties only the explored list.
        prefs.saveSearch(Airport("FRA", "Frankfurt International"), Airport("JFK", "John F Kennedy International"))
        assertEquals("FRA - JFK", prefs.savedFlightSearches.single().itemText)
        prefs.clearRecentlyExplored()
        assertTrue(prefs.recentlyExplored.isEmpty())
    }
}
