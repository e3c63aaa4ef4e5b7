/*
 * Shows a message as a short toast in the given context.
 */
package com.telletra.navigator.util

import android.content.Context
import android.widget.Toast

/**
 * Shows a short toast.
 */
fun showToast(context: Context, message: String?) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
