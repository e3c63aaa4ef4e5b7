/*
 * Shows GoldTrackFragment in a bare FragmentActivity against a StandInServer that runs once for
 * the whole class. It checks the lanes listed for a known airport and the error view for an
 * unknown one. show sets up SdkConfig, adds the fragment, and then runs the main looper until the
 * loading view stops being visible.
 */
package com.telletra.navigator.goldtrack.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.SdkConfig
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.services.goldtrack.R
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class GoldTrackFragmentTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    private fun show(airport: String, airline: String): View {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "goldtrack-client", "goldtrack-secret", "api-gateway.example")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, GoldTrackFragment.newInstance(airport, airline, LinearLayoutManager.HORIZONTAL))
            .commitNow()
        val root = activity.findViewById<View>(R.id.fragment_gold_track_container)!!
        // Idles the main looper for up to 15 seconds with short sleeps, so replies posted from
        // other threads get handled. If loading is still visible at the end, the assertions that
        // follow fail.
        val end = System.currentTimeMillis() + 15000
        while (root.findViewById<View>(R.id.fragment_gold_track_loading)!!.visibility == View.VISIBLE
            && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return root
    }

    @Test
    fun showsSecurityThenImmigrationLanesOfTheAirlineAtTheAirport() {
        val root = show("FRA", "LH")
        val list = root.findViewById<RecyclerView>(R.id.fragment_gold_track_recycler)!!
        assertEquals(View.VISIBLE, list.visibility)
        // The list has no view holders until it is measured and laid out, and 1080 by up to 800
        // pixels leaves room for the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 800)
        // Three lanes are listed, and the first is a security lane.
        assertEquals(3, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Security fast lane", first.findViewById<TextView>(R.id.item_gold_track_title)!!.text.toString())
        assertEquals("Fast Lane A", first.findViewById<TextView>(R.id.item_gold_track_look_for)!!.text.toString())
    }

    @Test
    fun unknownAirportShowsTheErrorText() {
        val root = show("XXX", "LH")
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.fragment_gold_track_error)!!.visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.fragment_gold_track_recycler)!!.visibility)
    }
}
