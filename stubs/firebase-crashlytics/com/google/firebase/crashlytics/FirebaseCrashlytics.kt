// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not served
// here. Nothing is reported anywhere: log lines and exceptions go to the Android log.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    fun log(message: String) {
        Log.i("Crashlytics", message)
    }

    fun recordException(throwable: Throwable) {
        Log.w("Crashlytics", throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
