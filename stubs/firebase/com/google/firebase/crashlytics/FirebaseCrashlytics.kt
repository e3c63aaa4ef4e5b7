// Stand-in for com.google.firebase:firebase-crashlytics (not served). Nothing is sent anywhere: while
// collection is on, logged lines and recorded exceptions go to the device log under "Crashlytics".
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    private var collectionEnabled = false

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun log(message: String) {
        if (collectionEnabled) Log.i(TAG, message)
    }

    fun recordException(throwable: Throwable) {
        if (collectionEnabled) Log.w(TAG, "non-fatal", throwable)
    }

    companion object {
        private const val TAG = "Crashlytics"
        private val shared by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = shared
    }
}
