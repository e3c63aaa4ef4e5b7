/*
 * Opens CalendarPickerActivity with its trip-mode and date extras and checks how taps on day cells
 * become the result Intent. Day cells are tapped by adapter position and the results compared
 * against day(offset), so position n is expected to be n days from today. Dates travel in and out
 * as text in the "MMM d, yyyy" form of the default locale.
 */
package com.telletra.navigator.flightsearchv2.searchV2.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CalendarPickerActivityTest {

    private fun open(roundTrip: Boolean, departure: String? = null, back: String? = null): CalendarPickerActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CalendarPickerActivity::class.java)
            .putExtra(CalendarPickerActivity.fetchRoundTripKey(), roundTrip)
            .putExtra("departureDate", departure)
            .putExtra("returnDate", back)
        val activity = Robolectric.buildActivity(CalendarPickerActivity::class.java, intent).setup().get()
        // Runs the tasks the activity posted while starting, before any view is inspected.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Formats today plus offset days in the same text form the picker hands back.
     */
    private fun day(offset: Int) = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }.time)

    private fun CalendarPickerActivity.tapDay(index: Int) {
        val list = findViewById<RecyclerView>(R.id.calendarView)
        // View holders exist only after a layout pass, so the list is measured at 480 by 800
        // first; a position outside that area would make the !! fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    @Test
    fun `a round trip is picked as a start and an end day and handed back as text`() {
        val activity = open(roundTrip = true)
        assertEquals(activity.getString(R.string.calendar_title), activity.title)
        // Done stays disabled until the trip has both of its days.
        assertFalse(activity.findViewById<Button>(R.id.btnDone).isEnabled)
        activity.tapDay(2)
        activity.tapDay(5)
        assertTrue(activity.findViewById<Button>(R.id.btnDone).isEnabled)
        activity.findViewById<Button>(R.id.btnDone).performClick()

        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(day(2), result.getStringExtra("departureDate"))
        assertEquals(day(5), result.getStringExtra("returnDate"))
    }

    @Test
    fun `one way picks a single day, and clear starts over`() {
        // The passed departure preselects a day, which clear then drops, disabling Done again.
        val activity = open(roundTrip = false, departure = day(3))
        assertEquals(activity.getString(R.string.depart), activity.title)
        activity.findViewById<Button>(R.id.tvClearCal).performClick()
        assertFalse(activity.findViewById<Button>(R.id.btnDone).isEnabled)
        activity.tapDay(4)
        activity.findViewById<Button>(R.id.btnDone).performClick()
        val result = shadowOf(activity).resultIntent
        assertEquals(day(4), result.getStringExtra("departureDate"))
        // One way hands back no return date at all.
        assertNull(result.getStringExtra("returnDate"))
    }
}
