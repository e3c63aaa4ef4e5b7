/*
 * Starts the push messaging service with one message intent and checks the result in three places:
 * the stored entry in LocalRepository, the all-seen flag in SettingsStore, and the posted
 * notification with its tap PendingIntent. The entry is written asynchronously, so the test polls
 * while idling the main looper. A second message then checks that the first tap intent still
 * works.
 */
package com.telletra.navigator.pushNotification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Looper
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.data.model.PushNotificationModel
import com.telletra.navigator.data.web.awaitMain
import com.telletra.navigator.home.view.HomeActivity
import com.telletra.navigator.storage.SettingsStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Waits for HomeActivity (the notification opens it).
@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    @Test
    fun aMessageIsStoredMarkedUnseenAndPostedToOpenTheProfile() {
        // Set to true first, so the false value read later shows that the message reset it.
        SettingsStore().setAllNotificationSeen(true)
        // The gcm.n extras supply the title and body. telletra_notificationId 42 becomes the
        // notification id read back below, and timestamp is the key used to find and delete the
        // stored entry.
        val message = Intent("com.google.firebase.MESSAGING_EVENT")
            .putExtra("gcm.n.title", "New airline")
            .putExtra("gcm.n.body", "Alpenair accepts your profile")
            .putExtra("telletra_notificationId", "42")
            .putExtra("action_type", "airline-added")
            .putExtra("timestamp", "1600000000")
        Robolectric.buildService(MyFirebaseMessagingService::class.java, message).create().startCommand(0, 1)

        var stored: List<PushNotificationModel>? = null
        val end = System.currentTimeMillis() + 10000
        // Polls for up to 10 s in 20 ms steps, idling the main looper each time; on timeout stored
        // stays null or empty and the assertion below fails.
        while (stored.isNullOrEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            // Filtering on this test's timestamp ignores rows that other tests left in the shared
            // database.
            stored = runBlocking { LocalRepository.instance.getPushNotificationList() }?.filter { it.timestamp == 1_600_000_000L }
        }
        // The database outlives this test: leave it as it was found.
        runBlocking { LocalRepository.instance.deletePushNotification(1_600_000_000L) }
        assertEquals(listOf(PushNotificationModel("New airline", "Alpenair accepts your profile", "airline-added", 1_600_000_000L)), stored)
        assertFalse(SettingsStore().isAllNotificationSeen())

        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        val notification = shadowOf(manager).getNotification(42)
        assertEquals("New airline", shadowOf(notification).contentTitle.toString())
        val tap = shadowOf(notification.contentIntent)
        assertEquals(HomeActivity::class.java.name, tap.savedIntent.component!!.className)
        assertTrue(tap.savedIntent.getBooleanExtra("OPEN_PROFILE", false))
        // The tap intent must carry FLAG_IMMUTABLE; the bitwise and is nonzero only when that bit
        // is set.
        assertTrue(tap.flags and PendingIntent.FLAG_IMMUTABLE != 0)

        // a second message keeps the first one's tap working
        Robolectric.buildService(MyFirebaseMessagingService::class.java, Intent(message).putExtra("telletra_notificationId", "43")
            .putExtra("timestamp", "1600000001")).create().startCommand(0, 2)
        awaitMain { shadowOf(manager).getNotification(43) != null }
        runBlocking { LocalRepository.instance.deletePushNotification(1_600_000_001L) }
        // This fails if building the second notification's PendingIntent cancelled the first one,
        // as FLAG_CANCEL_CURRENT with the same request code would.
        assertFalse(tap.isCanceled)
    }
}
