/*
 * Shows the push messages stored in the local repository, newest first, and clears the unseen flag
 * as soon as the screen opens. onCreate sets the flag, then loads the list on an IO thread inside
 * a main-thread coroutine scope and hands it to the adapter on the main thread. The scope belongs
 * to the activity and is cancelled in onDestroy. The adapter only binds the fields: title, message
 * and a formatted time.
 */
package com.telletra.navigator.pushNotification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.common.view.BaseActivity
import com.telletra.navigator.data.local.room.LocalRepository
import com.telletra.navigator.data.model.PushNotificationModel
import com.telletra.navigator.storage.SettingsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.DateFormat
import java.util.Date

/**
 * The push messages MyFirebaseMessagingService stored, newest first. Opening the list marks them
 * all seen, so the profile bell is plain again.
 */
class NotificationListActivity : BaseActivity() {

    /**
     * Main dispatcher, so the code after withContext can touch views. The Job lets onDestroy
     * cancel a load that is still running.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_list)
        setTitle(R.string.notifications)
        // The flag is written before the load starts, so it is set even when the list is empty or
        // the load never finishes.
        SettingsStore().setAllNotificationSeen(true)

        val list = findViewById<RecyclerView>(R.id.notificationList)
        list.layoutManager = LinearLayoutManager(this)
        scope.launch {
            // Stored timestamps are seconds, as the service writes them.
            val notifications = withContext(Dispatchers.IO) {
                LocalRepository.instance.getPushNotificationList()
            }.orEmpty().sortedByDescending { it.timestamp }
            list.adapter = NotificationAdapter(notifications)
            // The empty view and the list are exclusive: the empty text is hidden as soon as there
            // is at least one message.
            findViewById<TextView>(R.id.notificationEmpty).visibility =
                if (notifications.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroy() {
        // Cancelling first keeps a late load from setting an adapter on a destroyed activity.
        scope.cancel()
        super.onDestroy()
    }

    private class NotificationAdapter(private val items: List<PushNotificationModel>) :
        RecyclerView.Adapter<NotificationAdapter.Holder>() {

        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val title: TextView = itemView.findViewById(R.id.notificationTitle)
            val message: TextView = itemView.findViewById(R.id.notificationMessage)
            val time: TextView = itemView.findViewById(R.id.notificationTime)
        }

        /**
         * Built once per adapter with the device locale at that moment, not once for every row.
         */
        private val timeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.title.text = item.title
            holder.message.text = item.message
            // Seconds are turned into milliseconds for Date. For example, a timestamp of 90
            // becomes 90000 ms, which is 90 s after the epoch.
            holder.time.text = timeFormat.format(Date(item.timestamp * 1000))
        }

        override fun getItemCount() = items.size
    }
}
