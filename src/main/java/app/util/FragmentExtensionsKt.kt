/*
 * Sets the host activity's title from a string resource, posting the work to the main thread so
 * any thread can call it.
 */
package app.util

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

fun Fragment.setTitle(titleId: Int) {
    Handler(
        Looper.getMainLooper()
    ).post(object : Runnable {
        override fun run() {
            val activity: Activity? = activity

            // The check runs inside run because the activity may be gone between posting and
            // running.
            if (activity == null || activity.isDestroyed || activity.isFinishing
            ) {
                return
            }
            activity.setTitle(getString(titleId))
        }
    })
}
