package com.telletra.navigator.data.web

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [done] holds (background tasks post their results there), 10 s at most. */
fun awaitMain(done: () -> Boolean) {
    val until = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
