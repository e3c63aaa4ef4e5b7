// Stand-in for com.google.firebase:firebase-analytics (not served). Nothing is sent anywhere: each
// logged event goes to the device log under "Analytics".
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.i("Analytics", if (params == null) name else "$name $params")
    }

    companion object {
        private val shared by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = shared
    }
}
