/*
 * Sets a ViewPager's page-scroll duration by installing a DurationScroller with a linear
 * interpolator.
 */
package com.telletra.navigator.util

import android.view.animation.LinearInterpolator

import androidx.viewpager.widget.ViewPager

fun ViewPager.updateScrollDuration(duration: Int) {
    // replaces ViewPager's private scroller field via reflection; failures are ignored
    try {
        // Depends on the field name mScroller. If that field is absent, the pager keeps its
        // default scroller.
        val scroller = ViewPager::class.java.getDeclaredField("mScroller")
        scroller.isAccessible = true
        scroller.set(this, DurationScroller(context, LinearInterpolator(), duration, true))
    } catch (e: NoSuchFieldException) {
    } catch (e: IllegalArgumentException) {
    } catch (e: IllegalAccessException) {
    }
}
