// Stand-in for com.google.firebase:firebase-messaging (not served): the base service that push messages
// reach. No messaging server runs here, so only the host delivers a message: it starts the service with
// an intent (action com.google.firebase.MESSAGING_EVENT) whose extras hold the message, the way the
// system hands one on; the extras become a RemoteMessage for onMessageReceived.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.extras?.let { onMessageReceived(RemoteMessage(it)) }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}
}
