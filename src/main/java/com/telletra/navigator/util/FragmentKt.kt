/*
 * Fragment helpers that show toasts and set the activity title only while the host activity is
 * attached and is neither finishing nor destroyed.
 */
package com.telletra.navigator.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

fun Fragment.showShortToast(@StringRes messageRes: Int) {
    if (activity != null && !requireActivity().isDestroyed && !requireActivity().isFinishing) {
        Toast.makeText(activity, messageRes, Toast.LENGTH_SHORT).show()
    }
}

fun Fragment.setTitle(title: String) {
    // Posting lets callers use any thread, and the checks run at post time, when the fragment may
    // have detached.
    Handler(Looper.getMainLooper()).post {
        if (activity != null && !requireActivity().isDestroyed && !requireActivity().isFinishing) {
            requireActivity().title = title
        }
    }
}

fun Fragment.setTitle(@StringRes titleRes: Int) {
    Handler(Looper.getMainLooper()).post {
        if (activity != null && !requireActivity().isDestroyed && !requireActivity().isFinishing) {
            requireActivity().title = getString(titleRes)
        }
    }
}
