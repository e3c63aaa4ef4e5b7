/*
 * Starts a TimezoneMapTask that later delivers an airport-code-to-timezone map to the callback,
 * holding the context only weakly.
 */
package com.telletra.navigator.loader

import android.content.Context
import java.lang.ref.WeakReference

object TimezoneMapLoader {
    fun loadTimezoneMap(callback: Callback, context: Context) {
        TimezoneMapTask(callback, WeakReference(context)).execute()
    }

    interface Callback {
        fun onTimezonesLoaded(timezoneMap: Map<String, String>)
    }
}
