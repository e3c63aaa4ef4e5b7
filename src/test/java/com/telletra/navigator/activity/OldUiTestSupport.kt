package com.telletra.navigator.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Waits (idling the main looper) until the condition holds or 15 s have passed. */
fun waitUntil(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}

/** Waits for the next activity the given one starts. */
fun nextStarted(activity: Activity): Intent {
    var intent: Intent? = null
    waitUntil("an activity to start") {
        intent = shadowOf(activity).nextStartedActivity
        intent != null
    }
    return intent!!
}
