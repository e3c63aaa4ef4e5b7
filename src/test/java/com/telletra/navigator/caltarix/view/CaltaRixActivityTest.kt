/*
 * Opens CaltaRixActivity for given legs with StandInServer running and checks what the screen
 * shows. One leg gets the flight map and another keeps the loading text. The email alert form
 * needs both an address and the terms, and for the same leg and address it succeeds only once. The
 * SDK is initialised before each test. waitFor polls for an expected change, while settle just
 * lets time pass where nothing should appear.
 */
package com.telletra.navigator.caltarix.view

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import app.caltarix.CaltaRixSdk
import app.caltarix.ServiceConfig
import com.telletra.navigator.ViewIds
import com.telletra.navigator.createManifestProviders
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CaltaRixActivityTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    /**
     * A fixed calendar day; the time of day is whatever Calendar.getInstance returned.
     */
    private val date = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 5) }.time

    @Before
    fun init() {
        // Manifest providers are created first, then CaltaRixSdk.init is given the application and
        // two ServiceConfig entries.
        createManifestProviders()
        CaltaRixSdk.init(
        RuntimeEnvironment.getApplication(),
        ServiceConfig("ExampleAirline", "YOUR_TRACKER_PASSWORD", "https", "demotracker.flightview.com"),
        ServiceConfig("fnb.json.ExampleAirlineEmail", "YOUR_EMAIL_TRACKER_PASSWORD", "https", "fnb.flightview.com")
        )
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Lets the background request finish (the stand-in answers locally) and its callback run. */
    private fun settle() = repeat(40) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(25)
    }

    private fun tracker(departure: String, arrival: String): Activity {
        // Flight 900 of carrier UA on the fixed day. Each call builds a new activity.
        val intent = CaltaRixActivity.newIntent(RuntimeEnvironment.getApplication(), "900", "UA", departure, date, arrival)
        return Robolectric.buildActivity(CaltaRixActivity::class.java, intent).setup().get()
    }

    /**
     * The !! makes a missing view fail the test instead of counting as hidden.
     */
    private fun Activity.visible(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    @Test
    fun showsTheMapOfTheRequestedLegOnly() {
        val activity = tracker("SFO", "JFK")
        waitFor { activity.visible(ViewIds.mapImageView) }
        assertTrue(activity.visible(ViewIds.textCaltaRixHeader))
        assertFalse(activity.visible(ViewIds.progressBar))
        // the map comes through Picasso (which hands its results over in batches, 200 ms of looper time
        // apart): the stand-in's placeholder, resized to 400x320
        val map = activity.findViewById<ImageView>(ViewIds.mapImageView)!!
        // Each round also advances the looper clock by 100 ms, so batched deliveries come due. The
        // loop stops once the drawable is a BitmapDrawable.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); map.drawable is BitmapDrawable }
        assertEquals(400, (map.drawable as? BitmapDrawable)?.bitmap?.width)

        // A second leg in the same test. After settle its map stays hidden and the loading text
        // remains.
        val other = tracker("FRA", "JFK")
        settle()
        assertFalse(other.visible(ViewIds.mapImageView))
        assertTrue(other.visible(ViewIds.textLoading))
    }

    @Test
    fun emailAlertNeedsAnAddressAndTheTermsThenSubscribesOnce() {
        val activity = tracker("FRA", "SFO")
        val send = activity.findViewById<Button>(ViewIds.sendUpdatesBtn)!!
        val email = activity.findViewById<EditText>(ViewIds.caltaRixEmail)!!
        activity.findViewById<CheckBox>(ViewIds.checkboxTerms)!!.isChecked = true
        // The terms are checked but there is no address yet, so send is disabled.
        assertFalse(send.isEnabled)
        email.setText("ada@example.com")
        assertTrue(send.isEnabled)
        send.performClick()
        waitFor { activity.visible(ViewIds.textEmailAlertsSuccess) }
        // After success the send button is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, send.visibility)

        // The same leg and address on a new screen. After settle no success text appears, so the
        // earlier subscription is not repeated.
        val again = tracker("FRA", "SFO")
        again.findViewById<CheckBox>(ViewIds.checkboxTerms)!!.isChecked = true
        again.findViewById<EditText>(ViewIds.caltaRixEmail)!!.setText("ada@example.com")
        again.findViewById<Button>(ViewIds.sendUpdatesBtn)!!.performClick()
        settle()
        assertFalse(again.visible(ViewIds.textEmailAlertsSuccess))
    }
}
