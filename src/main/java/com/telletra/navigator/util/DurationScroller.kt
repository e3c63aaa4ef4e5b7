/*
 * Forces one fixed duration on every scroll started through either startScroll overload. fling is
 * not overridden here, so flings keep the base Scroller's own timing.
 */
package com.telletra.navigator.util

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * A Scroller whose scrolls always last scrollDuration milliseconds, whatever duration is asked.
 */
class DurationScroller(
    context: Context,
    interpolator: Interpolator,
    private val scrollDuration: Int,
    flywheel: Boolean
) : Scroller(context, interpolator, flywheel) {

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        // The requested duration is ignored. For example, a 250 ms request with scrollDuration
        // 1000 runs for 1000 ms.
        super.startScroll(startX, startY, dx, dy, scrollDuration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        // This form would otherwise get the base class default duration, so it is sent to the
        // five-argument super call as well.
        super.startScroll(startX, startY, dx, dy, scrollDuration)
    }
}
