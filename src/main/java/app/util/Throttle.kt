/*
 * Rate-limits actions with one timestamp kept in the companion object, and also converts dp to
 * pixels. isThrottledFor returns true while fewer than ms milliseconds have passed since the last
 * call it let through; otherwise it records the current time and returns false. Every caller
 * shares that timestamp, so a pass in one place throttles all the others.
 */
package app.util

import android.content.Context
import android.util.TypedValue

@Suppress("unused")
class Throttle {

    companion object ThrottleHelper {
        fun isThrottled(): Boolean {
            return isThrottledFor(interval)
        }

        // true while less than [ms] has passed since the last call that was let through
        fun isThrottledFor(ms: Int): Boolean {
            return if (System.currentTimeMillis() - lastTime < ms) {
                true
            } else {
                // Only passing calls move lastTime: after a pass at 5000 ms, a call at 5600 is
                // throttled and one at 6000 passes.
                lastTime = System.currentTimeMillis()
                false
            }
        }

        fun dpToPx(appContext: Context, dp: Int): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                appContext.resources.displayMetrics
            ).toInt()
        }

        private var interval: Int = 1000
        private var lastTime: Long = 0
    }
}
