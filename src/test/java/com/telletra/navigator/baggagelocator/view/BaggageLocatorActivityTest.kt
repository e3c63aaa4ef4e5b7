package com.telletra.navigator.baggagelocator.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.telletra.baggagelocator.view.BarcodeScannerActivity
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.util.TapThrottle
import fr.ganfra.materialspinner.MaterialSpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BaggageLocatorActivityTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandInServer.start()
        @AfterClass @JvmStatic fun stopServer() = StandInServer.stop()
    }

    /**
     * Calendar.getInstance() starts at the current instant and set changes only the year, month
     * and day, so the Date keeps today's time of day; the assertion on the summary's extra
     * compares this same Date instance.
     */
    private val date = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 5) }.time

    private fun form(): Activity {
        // the app-wide tap throttle keeps its last tap from the tests before
        TapThrottle.lastTapTime = 0
        // The bare Activity only supplies a context for createIntent; the nulls leave every
        // optional argument but the date unset.
        val intent = BaggageLocatorActivity.createIntent(Robolectric.buildActivity(Activity::class.java).get(), null, date, null, null)
        val activity = Robolectric.buildActivity(BaggageLocatorActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun locateOpensTheSummaryOnlyWhenEveryFieldIsFilled() {
        val activity = form()
        val locate = activity.findViewById<Button>(ViewIds.locateBaggageBtn)!!
        val spinner = activity.findViewById<MaterialSpinner>(ViewIds.baggageLocatorAirlinesSpinner)!!
        // The date field shows the passed date as year-month-day, here 2026-03-05.
        assertEquals("2026-03-05", activity.findViewById<EditText>(ViewIds.baggageLocatorDepartureDate)!!.text.toString())
        activity.findViewById<EditText>(ViewIds.baggageLocatorFlightNumber)!!.setText("470")
        // the airline list comes from the stand-in; the spinner's first row is its hint
        val end = System.currentTimeMillis() + 15000
        // Idles for up to 15 s until the airline list arrives; if it never does, first below
        // throws NoSuchElementException instead.
        while (spinner.adapter.count == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val lh = (0 until spinner.adapter.count).first { (spinner.adapter.getItem(it) as Airline).code == "LH" }
        // The listener is called directly with the adapter index shifted by one for the hint row;
        // for example, if LH sits at adapter index 2, position 3 is passed.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, TextView(activity), lh + 1, lh + 1L)
        // Flight, date and airline are set, but the tag number is still empty, so the button stays
        // disabled.
        assertFalse(locate.isEnabled)

        activity.findViewById<EditText>(ViewIds.baggageLocatorTagNumber)!!.setText("0220654321")
        assertTrue(locate.isEnabled)
        locate.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BaggageSummaryActivity::class.java.name, started.component!!.className)
        assertEquals("0220654321", started.getStringExtra("extra.bag.tag.number"))
        assertEquals("LH", started.getStringExtra("extra.calling.airline"))
        assertEquals(date, started.getSerializableExtra("extra.departure.date") as Date)

        // Clearing a field after it was filled must disable the button again, so the check runs on
        // every text change, not only once.
        activity.findViewById<EditText>(ViewIds.baggageLocatorTagNumber)!!.setText("")
        assertFalse(locate.isEnabled)
    }

    @Test
    fun scannedTagNumberFillsTheTagField() {
        val activity = form()
        // The permission is granted before the tap, so the scanner is started for a result instead
        // of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        activity.findViewById<TextView>(ViewIds.scanBarcodeBtn)!!.performClick()
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BarcodeScannerActivity::class.java.name, scan.intent.component!!.className)
        // receiveResult delivers the result to the form's activity-result handling as if the
        // scanner had returned the barcode extra.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("extra.barcode.value", "0220123456"))
        assertEquals("0220123456", activity.findViewById<EditText>(ViewIds.baggageLocatorTagNumber)!!.text.toString())
    }
}
