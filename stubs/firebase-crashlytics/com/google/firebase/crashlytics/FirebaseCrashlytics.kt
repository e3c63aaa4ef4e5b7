// Stand-in for com.google.firebase:firebase-crashlytics (not served): FirebaseCrashlytics with the
// members the app calls, in the form it calls them (`a` is the obfuscated form of `log`). Nothing
// is sent anywhere; log lines go to the Android log.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun a(message: String) = log(message)

    fun recordException(throwable: Throwable) {
        Log.w(TAG, throwable)
    }

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {}

    companion object {
        private const val TAG = "Crashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
