/*
 * Types into AirportSearchActivity's search field and checks the outcome. A match shows a row
 * that, when tapped, finishes the activity with the airport in its result. A text that matches
 * nothing shows the empty state. StandInServer runs around each test.
 */
package com.telletra.navigator.lounges.view

import android.app.Activity
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.web.awaitMain
import com.telletra.navigator.trips.view.AirportSearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AirportSearchActivityTest {

    @Before
    fun startServer() = StandInServer.start()

    @After
    fun stopServer() = StandInServer.stop()

    private fun search(text: String): AirportSearchActivity {
        val activity = Robolectric.buildActivity(AirportSearchActivity::class.java).setup().get()
        activity.findViewById<EditText>(ViewIds.editSearch).setText(text)
        // Advances the main looper's clock by 700 ms so a delayed search on the typed text gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        return activity
    }

    @Test
    fun `a searched airport is returned to the screen that asked`() {
        val activity = search("Frankfurt")
        val list = activity.findViewById<RecyclerView>(ViewIds.recyclerViewAirports)
        // The first row must be bound to a view holder, not only counted by the adapter, before it
        // can be read and tapped.
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 && list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Frankfurt (FRA)", row.findViewById<TextView>(ViewIds.text).text.toString())
        row.performClick()

        val result = shadowOf(activity)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The airport comes back wrapped by Parceler under the AIRPORT extra and is unwrapped to
        // check its code.
        val airport = Parcels.unwrap<Airport>(result.resultIntent.getParcelableExtra<Parcelable>("com.telletra.navigator.AIRPORT"))
        assertEquals("FRA", airport.code)
    }

    @Test
    fun `a search text that matches nothing shows the empty state`() {
        val activity = search("Qqqzz")
        val empty = activity.findViewById<TextView>(ViewIds.emptyView)
        awaitMain { empty.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.airport_search_empty), empty.text.toString())
        // The list is hidden while the empty text shows.
        assertEquals(View.GONE, activity.findViewById<View>(ViewIds.recyclerViewAirports).visibility)
    }
}
