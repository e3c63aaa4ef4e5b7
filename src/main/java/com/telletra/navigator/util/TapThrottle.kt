/*
 * A global tap debounce shared across the app through companion state, plus a dp-to-pixel helper.
 */
package com.telletra.navigator.util

import android.content.res.Resources
import android.util.TypedValue

import com.telletra.navigator.App

class TapThrottle {

    companion object {
        var lastTapTime: Long = 0
        val throttleInterval = 1000

        fun isThrottled() : Boolean = isThrottledWithin(throttleInterval)

        /**
         * lastTapTime moves only when a tap gets through, so rapid taps within the interval never
         * extend the blocked window.
         */
        fun isThrottledWithin(interval: Int) : Boolean {
            if ( System.currentTimeMillis() - lastTapTime < interval ) {
                return true
            } else {
                lastTapTime = System.currentTimeMillis()
                return false
            }
        }

        /**
         * The result is truncated: 3 dp at density 1.5 gives 4.5, which is returned as 4.
         */
        fun dpToPx(dp: Int): Int {
            val resources: Resources = App.appContext.resources
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
        }


    }
}
