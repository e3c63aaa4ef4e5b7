/*
 * Tints every compound drawable of a text view with one color resource, using SRC_IN so each
 * drawable keeps its shape but takes the color.
 */
package com.telletra.navigator.util

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun TextView.setDrawableColor(@ColorRes colorRes: Int) {
    compoundDrawables.filterNotNull().forEach {
        val color: Int = ContextCompat.getColor(context, colorRes)
        it.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}
