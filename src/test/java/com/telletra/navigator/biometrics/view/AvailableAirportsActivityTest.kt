/*
 * Starts AvailableAirportsActivity the way a caller does and lets it load its list. It then checks
 * which airports the list shows and that the tapped ones come back in the result intent. The
 * screen is built from the intent captured on the caller's shadow, so the launch path through
 * start is covered too.
 */
package com.telletra.navigator.biometrics.view

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.zenlabex.biometric.sdk.data.ConsentOption
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class AvailableAirportsActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    @Test
    fun `registered and listed airports are offered and the chosen ones returned`() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Passes no prior selection, one registered consent option (MUC) and request code 101.
        AvailableAirportsActivity.start(caller, arrayListOf(), arrayListOf(ConsentOption("MUC", "MUC", "Munich")), 101)
        val started = shadowOf(caller).nextStartedActivityForResult
        val activity = Robolectric.buildActivity(AvailableAirportsActivity::class.java, started.intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvAvailableAirports)
        val end = System.currentTimeMillis() + 15000
        while (list.adapter == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A RecyclerView creates child rows only once it is measured and laid out. The 1000x5000
        // box lets all four rows be bound, so childCount covers the whole list.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        val codes = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvAirportCode).text.toString() }
        // registered first, then the airports of the asset list; the others are left out
        assertEquals(listOf("MUC", "FRA", "SFO", "NRT"), codes)

        list.getChildAt(0).findViewById<android.view.View>(R.id.itemContainer).performClick()
        // Taps the first row, MUC. After back is pressed, the result intent carries just that
        // option under extraSelectedAirports.
        activity.onBackPressed()
        val chosen = shadowOf(activity).resultIntent.getSerializableExtra("extraSelectedAirports") as ArrayList<*>
        assertEquals(listOf(ConsentOption("MUC", "MUC", "Munich")), chosen)
    }
}
