/*
 * Draws a progress ring, made of a gray full circle with a yellow arc drawn over it from the top,
 * clockwise, in proportion to progress. onMeasure forces a square size and insets the drawing
 * rectangle by half the stroke width so that the stroke stays inside the bounds. Setting progress
 * redraws the view, and setProgressWithAnimation animates it through the "progress" setter.
 */
package com.zenlabex.biometric.sdk.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.min

class CircleProgress(ctx: Context, attrs: AttributeSet) : View(ctx, attrs) {

    companion object {
        const val Width = 8f
    }

    /**
     * A value of 3 is a full circle; 1.5 gives 180 degrees.
     */
    var progress: Float = 0f
        set(p) {
            field = p
            invalidate()
        }

    /**
     * Canvas angles start at 3 o'clock, so -90 starts the arc at 12 o'clock.
     */
    private val startPosition: Float = -90f
    private val rectangle = RectF()

    private val background = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.STROKE
        it.strokeWidth = Width
        it.color = Color.parseColor("#4a4a4a")
    }

    private val foreground = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.STROKE
        it.strokeWidth = Width
        it.color = Color.parseColor("#FFD51C")
    }

    /**
     * Always reports edit mode, ignoring the superclass result.
     */
    override fun isInEditMode(): Boolean {
        super.isInEditMode()
        return true
    }

    override fun onDraw(c: Canvas) {
        super.onDraw(c)
        c.drawOval(rectangle, background)
        val f = (360 * progress / 3)
        c.drawArc(rectangle, startPosition, f, false, foreground)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val min = min(width, height)
        setMeasuredDimension(min, min)
        // With min 200 and stroke 8, the rectangle runs from 4 to 196 on both axes.
        rectangle.set(Width / 2, Width / 2, min - Width / 2, min - Width / 2)
    }

    fun setProgressWithAnimation(progress: Float) {
        // Animates from the current value to the target linearly over 300 ms.
        val animation = ObjectAnimator.ofFloat(this, "progress", progress)
        animation.duration = 300
        animation.interpolator = LinearInterpolator()
        animation.start()
    }
}
