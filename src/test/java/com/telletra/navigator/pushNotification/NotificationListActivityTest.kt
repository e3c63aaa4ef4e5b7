/*
 * Seeds three push messages in LocalRepository, clears the all-seen flag, opens
 * NotificationListActivity and reads the laid-out rows. It checks that rows run newest timestamp
 * first and show a title, a message and a time. It also checks that the empty view is hidden and
 * that opening the list sets the flag back to seen.
 */
package com.telletra.navigator.pushNotification

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.data.model.PushNotificationModel
import com.telletra.navigator.storage.SettingsStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationListActivityTest {

    @Test
    fun storedMessagesAreListedNewestFirstAndMarkedSeen() {
        // The rows are inserted out of timestamp order, so the list's own sorting is what gets
        // tested: 1_700_003_600, then 1_700_000_000, then 1_699_990_000 gives New airline, Gate
        // change, Terms.
        runBlocking {
            LocalRepository.instance.insertPushNotification(PushNotificationModel("Gate change", "LH 400 leaves from B22", "", 1_700_000_000))
            LocalRepository.instance.insertPushNotification(PushNotificationModel("New airline", "Alpenair accepts your profile", "airline-added", 1_700_003_600))
            LocalRepository.instance.insertPushNotification(PushNotificationModel("Terms", "The terms of use changed", "tnc-updated", 1_699_990_000))
        }
        SettingsStore().setAllNotificationSeen(false)

        val activity = Robolectric.buildActivity(NotificationListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.notificationList)
        val end = System.currentTimeMillis() + 10000
        // The adapter is set asynchronously, so the main looper is idled in 20 ms steps for up to
        // 10 s.
        while (list.adapter == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // RecyclerView creates child views only in a layout pass, so the list is measured and laid
        // out at an exact screen size before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // the database is one per process: other tests' messages may be listed too
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.notificationTitle).text.toString() }
        assertEquals(listOf("New airline", "Gate change", "Terms"), titles.filter { it in setOf("New airline", "Gate change", "Terms") })
        // Child 0 is taken to be the newest of the three, which holds as long as no newer message
        // is stored.
        assertEquals("Alpenair accepts your profile", list.getChildAt(0).findViewById<TextView>(R.id.notificationMessage).text.toString())
        assertFalse(list.getChildAt(0).findViewById<TextView>(R.id.notificationTime).text.isEmpty())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.notificationEmpty).visibility)
        assertTrue(SettingsStore().isAllNotificationSeen())
    }
}
