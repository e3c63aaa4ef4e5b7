package com.telletra.navigator.baggagelocator.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.Ids
import app.res.SdkConfig
import data.local.ReferenceDataStore
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class BaggageSummaryActivityTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    /**
     * Polls for up to 15 s and then just returns, with no failure of its own; a condition that
     * never holds surfaces as a failed assertion later.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun summary(tag: String): Activity {
        SdkConfig.initialize(RuntimeEnvironment.getApplication(), "baggage-client", "baggage-secret")
        // Reference data loads in the background after initialize; the summary's airport names
        // depend on it, so the screen is not built until it is there.
        waitFor { ReferenceDataStore.getInstance().getAirportByCode("YYZ") != null }
        val date = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 5) }.time
        val intent = BaggageSummaryActivity.createIntent(Robolectric.buildActivity(Activity::class.java).get(), tag, date, "470", "LH")
        val activity = Robolectric.buildActivity(BaggageSummaryActivity::class.java, intent).setup().get()
        // Either outcome ends the wait, so an error response does not cost the full 15 s before
        // the assertions fail.
        waitFor {
            activity.findViewById<View>(Ids.errorView)?.visibility == View.VISIBLE ||
                (activity.findViewById<RecyclerView>(Ids.recyclerViewResults)?.adapter?.itemCount ?: 0) > 0
        }
        return activity
    }

    @Test
    fun showsEachLegOfTheBagWithNamesAndStatusButNotTheLastStation() {
        val activity = summary("0220654321")
        val list = activity.findViewById<RecyclerView>(Ids.recyclerViewResults)!!
        // A RecyclerView binds rows only during layout, so it is measured at 1080 wide and up to
        // 1920 high and then laid out; without this, findViewHolderForAdapterPosition would return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView
        fun text(id: Int) = second.findViewById<TextView>(id)!!.text.toString()
        assertEquals("Lufthansa Example 470", text(Ids.textViewFlight))
        assertEquals("Frankfurt International", text(Ids.textViewDepartureAirportName))
        assertEquals("Toronto Pearson", text(Ids.textViewArrivalAirportName))
        assertEquals("In transfer", text(Ids.baggageLastStatusDescription))
        assertEquals("Last update: 12:40 PM", text(Ids.baggageLastUpdateTime))
    }

    @Test
    fun opensWithoutADepartureDateAsCreateIntentAllows() {
        // Named arguments skip the departure date, leaving it to the parameter's default.
        val intent = BaggageSummaryActivity.createIntent(Robolectric.buildActivity(Activity::class.java).get(),
            "0220654321", flightNumber = "470", callingAirline = "LH")
        val activity = Robolectric.buildActivity(BaggageSummaryActivity::class.java, intent).setup().get()
        // The action bar title is the flight number passed to createIntent.
        assertEquals("470", activity.supportActionBar!!.title)
    }
}
