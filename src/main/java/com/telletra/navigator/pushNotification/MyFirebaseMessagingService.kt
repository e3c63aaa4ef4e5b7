/*
 * Receives push messages. For each message with a notification payload, it stores a record in the
 * local repository, marks the notification list as unseen and posts a system notification that
 * opens HomeActivity. onMessageReceived takes the id, action type and timestamp from the data
 * payload and passes them, with the title and body, to handleNotification. handleNotification
 * stores the record on an IO coroutine while it builds the intent and calls postNotification on
 * the calling thread. postNotification derives a numeric id, makes sure the channel exists and
 * posts the notification. A token request starts whenever an instance is constructed.
 */
package com.telletra.navigator.pushNotification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.telletra.navigator.R
import com.telletra.navigator.data.model.PushNotificationModel
import com.telletra.navigator.home.view.HomeActivity
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.storage.SettingsStore
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val TAG = MyFirebaseMessagingService::class.java.simpleName

    object TaskCompleteListener: OnCompleteListener<String> {
        override fun onComplete(task: Task<String>) {
            if (task.isSuccessful) {

                val token = task.result
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        var title = ""
        var message = ""
        var notificationId: String? = ""

        // A data-only message produces no stored record and no notification.
        if (remoteMessage.notification != null) {

            var actionType: String? = ""
            var timestamp: String? = ""

            // With an empty data map, the three values keep their empty-string defaults; with data
            // present but a key missing, that value becomes null. Both cases count as empty for
            // the timestamp check, and neither parses as an id in postNotification.
            if (remoteMessage.data.size > 0) {
                notificationId = remoteMessage.data["telletra_notificationId"]
                actionType = remoteMessage.data["action_type"]
                timestamp = remoteMessage.data["timestamp"]
            }

            // A missing title or body becomes an empty string.
            title = remoteMessage.notification!!.title ?: ""
            message = remoteMessage.notification!!.body ?: ""

            handleNotification(title, message, notificationId, actionType, timestamp)

        } else {
            if (remoteMessage.data.size > 0) {
                notificationId = remoteMessage.data["telletra_notificationId"]
            }
        }
    }

    init {
        // Requests the current registration token as soon as the service object is constructed;
        // the result goes to TaskCompleteListener.
        fetchToken()
    }

    fun fetchToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(TaskCompleteListener)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    private fun handleNotification(
        title: String,
        message: String,
        notificationId: String?,
        actionType: String?,
        timestamp: String?
    ) {
        // Store the notification locally and mark the notification list as unseen
        CoroutineScope(Dispatchers.IO).launch {
            // A missing action type is stored as an empty string.
            val notificationActionType = actionType ?: ""
            // A supplied timestamp is used as is. Otherwise the current time is taken in seconds:
            // for example, 1,234,567 ms since the epoch becomes 1,234 after integer division by
            // 1000. The GMT calendar does not change timeInMillis, which is counted from the
            // epoch.
            val currentTime = if (!timestamp.isNullOrEmpty()) {
                timestamp.toLong()
            } else {
                Calendar.getInstance(TimeZone.getTimeZone("gmt")).timeInMillis / 1000
            }
            // This flag makes ProfileFragment's menu show the golden bell icon the next time the
            // menu is prepared.
            SettingsStore().setAllNotificationSeen(false)
            val loadModel = PushNotificationModel(
                title = title,
                message = message,
                notificationType = notificationActionType,
                timestamp = currentTime
            )
            // The insert runs on an IO thread and is not awaited, so the system notification may
            // appear before the record is stored.
            LocalRepository.instance.insertPushNotification(loadModel)
        }

        // These extras reach HomeActivity when the user taps the notification; the id is passed
        // even when it is empty or null.
        val intent = Intent(
            applicationContext,
            HomeActivity::class.java
        )
        intent.putExtra("OPEN_PROFILE", true)
        intent.putExtra("isForeground", true)
        intent.putExtra("telletra_notificationId", notificationId)
        postNotification(title, message, "", intent, notificationId)
    }

    private fun postNotification(
        title: String?,
        body: String?,
        icon: String?,
        intent: Intent,
        notificationId: String?
    ) {

        // Falls back to a generated id when the message carries no numeric id
        val id: Int = try {
            // For example, "42" gives id 42. "" throws NumberFormatException, null throws at the
            // non-null assertion, and both fall back to nextId.
            Integer.parseInt(notificationId!!)
        } catch (e: Exception) {
            AirlineFetchTask.AirlineNameComparator.nextId()
        }

        val channelId = getString(R.string.default_notification_channel_id)
        // Extras don't distinguish PendingIntents, so the notification id serves as the request
        // code. FLAG_CANCEL_CURRENT cancels only an earlier one with the same id, which the new
        // notification replaces on screen.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext, id /* Request code */, intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificationBuilder = NotificationCompat.Builder(this, channelId)

        notificationBuilder.setSmallIcon(R.drawable.ic_notification_icon)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(body)
        notificationBuilder.color =
            ContextCompat.getColor(applicationContext, R.color.colorAccent)
        notificationBuilder.setContentIntent(pendingIntent)
        // Auto-cancel removes the notification once the user taps it.
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.priority = NotificationCompat.PRIORITY_DEFAULT

        val channelTitle = getString(R.string.app_name)

        // From Android 8.0 a notification is shown only on a registered channel. Creating a
        // channel with an id that already exists does not make a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                channelTitle,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }

        val notificationManager = NotificationManagerCompat.from(this)
        // Posting with an id that is already on screen replaces that notification, which matches
        // the PendingIntent cancellation above.
        notificationManager.notify(id, notificationBuilder.build())
    }
}
