/*
 * Drives the filter screen and the airline screen with a fixed set of bounds and two agents, then
 * reads what each screen hands back in its result Intent. The filter screen shows the bounds and
 * lets the stops, price cap and departure window be changed. On Apply it returns the chosen
 * FlightSearchFilterModel, and its airline row opens AirlinesActivity with the same agents. The
 * airline screen returns the ticked names as text, or All, when it is closed with back.
 */
package com.telletra.navigator.flightsearchv2.searchfilter.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.flightsearchv2.data.model.Airline2
import com.telletra.navigator.flightsearchv2.data.model.Currency2
import com.telletra.navigator.flightsearchv2.data.model.FlightSearchFilterModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlightSearchFilterActivityTest {

    /**
     * One agent of each type; their order fixes the adapter positions tapped below.
     */
    private fun agents() = arrayListOf(
        Airline2(4499211, "Fly Direct", "", "UpdatesComplete", true, "Airline"),
        Airline2(2370315, "Trip Agent", "", "UpdatesComplete", true, "TravelAgent")
    )

    /** The bounds of a search with direct and one-stop itineraries from 512 to 540 euros. */
    private fun bounds() = FlightSearchFilterModel(
        minTime = 0, maxTime = 1439, minPriceFlight = 512, maxPriceFlight = 540, direct = true, oneStop = true,
        flightList = agents(), currencyFormat = Currency2("EUR", "€", ".", ",", false, true, 0, 2)
    )

    /**
     * Starts the activity and runs its posted main-thread tasks before any view is read.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun `stops, price and departure time chosen on the screen come back as the filter to apply`() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FlightSearchFilterActivity::class.java)
            .putExtra(FlightSearchFilterActivity.getFilterDataKey(), bounds())
        val activity = start(FlightSearchFilterActivity::class.java, intent)
        val all = activity.findViewById<Switch>(R.id.switchAll)
        val direct = activity.findViewById<Switch>(R.id.switchDirect)
        val twoStops = activity.findViewById<Switch>(R.id.switch2Stop)
        assertTrue(direct.isChecked && activity.findViewById<Switch>(R.id.switch1Stop).isChecked)
        // bounds never sets twoStop, and the switch for it comes up disabled.
        assertFalse("no itinerary has two stops", twoStops.isEnabled)
        assertEquals("All", activity.findViewById<TextView>(R.id.tvAirlinesResult).text)

        // Unticking one stop type also unticks the All switch.
        direct.performClick()
        assertFalse(all.isChecked)
        // The price bar counts euros up from the minimum: 512 + 20 = 532.
        activity.findViewById<SeekBar>(R.id.priceSeekBar).progress = 20
        assertEquals("Up to 532 €", activity.findViewById<TextView>(R.id.tvPriceRange).text)
        val range = activity.findViewById<LinearLayout>(R.id.rangeSeekbarDepart)
        (range.getChildAt(0) as SeekBar).progress = 32
        // The left bar of the departure range set to 32 reads as 08:00, so each step is 15
        // minutes: 32 × 15 = 480, the minTime returned below.
        assertEquals("08:00 - 23:59", activity.findViewById<TextView>(R.id.tvDepartTime).text)

        activity.findViewById<Button>(R.id.btnApply).performClick()
        // The result carries the switch states, the price range 512 to 532 and the time range 480
        // to 1439 minutes.
        val chosen = shadowOf(activity).resultIntent.getParcelableExtra<FlightSearchFilterModel>(FlightSearchFilterActivity.getFilterResultKey())!!
        assertEquals(listOf(false, true, false), listOf(chosen.direct, chosen.oneStop, chosen.twoStop))
        assertEquals(listOf(512, 532), listOf(chosen.minPriceFlight, chosen.maxPriceFlight))
        assertEquals(listOf(480, 1439), listOf(chosen.minTime, chosen.maxTime))

        // Airlines open on the airline screen with the agents of the search.
        activity.findViewById<android.view.View>(R.id.rlAirlines).performClick()
        // The agents travel to the airline screen as a parcelable list under
        // AirlinesActivity.getDataKey().
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AirlinesActivity::class.java.name, next.component!!.className)
        assertEquals(listOf("Fly Direct", "Trip Agent"),
            next.getParcelableArrayListExtra<Airline2>(AirlinesActivity.getDataKey())!!.map { it.name })
    }

    @Test
    fun `the airline screen hands back the names left ticked, or All when every one is`() {
        // Each call starts a fresh airline screen with both agents and the given names
        // preselected.
        fun open(selected: String): AirlinesActivity = start(AirlinesActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AirlinesActivity::class.java)
                .putParcelableArrayListExtra(AirlinesActivity.getDataKey(), agents())
                .putExtra(AirlinesActivity.getDataNameKey(), selected))

        var activity = open("All")
        // Starting from All, a tap on position 1 unticks Trip Agent, so back returns only Fly
        // Direct.
        activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The result is set on back; no apply button is involved.
        activity.onBackPressed()
        assertEquals("Fly Direct", shadowOf(activity).resultIntent.getStringExtra(AirlinesActivity.getDataNameKey()))

        activity = open("Trip Agent")
        // With only Trip Agent ticked, ticking Fly Direct at position 0 makes every agent ticked,
        // which comes back as All.
        activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        activity.onBackPressed()
        assertEquals("All", shadowOf(activity).resultIntent.getStringExtra(AirlinesActivity.getDataNameKey()))
    }
}
