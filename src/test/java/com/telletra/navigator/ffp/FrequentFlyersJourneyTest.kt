/*
 * Walks the frequent-flyer screens end to end against the StandInServer data. The path runs from
 * the profile fragment to the earn hub, then to the programme list, and on to either a web page or
 * the status levels. Each hop is checked through the Intent that Robolectric records for the next
 * started activity, and the test then builds that activity itself, so no screen actually launches
 * another. The list screen needs the main looper idled until its adapter fills, and its
 * RecyclerViews must be laid out before any row can be read.
 */
package com.telletra.navigator.ffp

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ffp.view.EarnMilesOrPointActivity
import com.telletra.navigator.ffp.view.FfpListActivity
import com.telletra.navigator.ffp.view.FrequentFlyersFragment
import com.telletra.navigator.settings.view.WebViewActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class FrequentFlyersJourneyTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    /**
     * Pops the next recorded start, so each call consumes one Intent; a second call for the same
     * click would get the following Intent or null.
     */
    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /**
     * The OPEN extra picks the list's mode; the loop idles the main looper every 20 ms for at most
     * 15 seconds until the results adapter has rows.
     */
    private fun ffpList(open: String): Pair<FfpListActivity, RecyclerView> {
        val intent = Intent(RuntimeEnvironment.getApplication(), FfpListActivity::class.java).putExtra("OPEN", open)
        val activity = Robolectric.buildActivity(FfpListActivity::class.java, intent).setup().get()
        val results = activity.findViewById<RecyclerView>(R.id.recyclerViewResults)
        val end = System.currentTimeMillis() + 15000
        while ((results.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return activity to results
    }

    private fun rows(list: RecyclerView): List<String> {
        // A RecyclerView creates no child views until it is measured and laid out, so a 1080 by
        // 1920 pass is forced here; only rows that fit on that screen are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { (list.getChildAt(it).findViewById<TextView>(R.id.textFfpAirlineName)).text.toString() }
    }

    @Test
    fun theEarnPageOfAProgrammeOpensFromTheProfileTabThroughTheHub() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FrequentFlyersFragment.newInstance()).commitNow()
        host.findViewById<View>(R.id.btnEarnMilesPoints).performClick()
        val hubIntent = next(host)
        assertEquals(EarnMilesOrPointActivity::class.java.name, hubIntent.component!!.className)

        val hub = Robolectric.buildActivity(EarnMilesOrPointActivity::class.java, hubIntent).setup().get()
        assertEquals(View.VISIBLE, hub.findViewById<View>(R.id.layoutEarnMilesPoints).visibility)
        hub.findViewById<View>(R.id.btnHowManyMilesGet).performClick()
        val listIntent = next(hub)
        assertEquals(FfpListActivity::class.java.name, listIntent.component!!.className)

        val (list, results) = ffpList(listIntent.getStringExtra("OPEN")!!)
        // Rows read as the airline name, a dash, then the programme name. A click on the second
        // row's name must open that programme's earn page, with the hub's title passed along.
        assertEquals(listOf("Nordavia - Northern Bonus Club", "Alpenair - Summit Miles", "Atlantica - Voyager Points"), rows(results))
        results.getChildAt(1).findViewById<View>(R.id.textFfpAirlineName).performClick()
        val page = next(list)
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("https://www.flight-portal.example/ffp/LH/earn", page.getStringExtra("url"))
        assertEquals(list.getString(R.string.how_many_miles_do_i_get), page.getStringExtra("title"))
    }

    @Test
    fun checkYourStatusListsTheProgrammesLevelsGoldFirstAndItsDialogLeadsBack() {
        val (list, results) = ffpList("CHECK_YOUR_STATUS")
        results.getChildAt(0).findViewById<View>(R.id.textFfpAirlineName).performClick()
        val status = list.findViewById<RecyclerView>(R.id.recyclerViewStatus)
        assertEquals(View.VISIBLE, status.visibility)
        assertEquals(View.GONE, results.visibility)
        // Clicking a programme swaps the results list for the status list, which puts Gold and
        // Diamond ahead of Silver and Member.
        assertEquals(listOf("Gold", "Diamond", "Silver", "Member"), rows(status))

        status.getChildAt(2).findViewById<View>(R.id.textFfpAirlineName).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(list.getString(R.string.ffp_silver_membership), shadowOf(dialog).message.toString())
        // The positive button closes the dialog and, once the looper runs, brings back the results
        // list without starting any activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, status.visibility)
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(null, shadowOf(list).nextStartedActivity)
    }
}
