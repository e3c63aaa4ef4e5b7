// Stand-in for com.google.firebase:firebase-messaging (not served): one received push message, read from
// the extras it arrived with. Keys "gcm.n.title" and "gcm.n.body" are its notification payload (none when
// both are missing); every other string extra is its data.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(bundle: Bundle) {

    val data: Map<String, String> = bundle.keySet()
        .filter { !it.startsWith(NOTIFICATION_PREFIX) }
        .mapNotNull { key -> bundle.getString(key)?.let { key to it } }
        .toMap()

    val notification: Notification? =
        if (bundle.containsKey(NOTIFICATION_PREFIX + "title") || bundle.containsKey(NOTIFICATION_PREFIX + "body")) {
            Notification(bundle.getString(NOTIFICATION_PREFIX + "title"), bundle.getString(NOTIFICATION_PREFIX + "body"))
        } else null

    class Notification(val title: String?, val body: String?)

    private companion object {
        const val NOTIFICATION_PREFIX = "gcm.n."
    }
}
