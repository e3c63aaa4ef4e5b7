// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which is not served here:
// a row of dots, the selected one drawn in the accent colour.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 4 * resources.displayMetrics.density

    var count: Int = 0
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    var selection: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    // wrap_content asks for the row of dots: their width, one dot's height, plus padding
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dots = if (count > 0) radius * 2 + radius * 4 * (count - 1) else 0f
        setMeasuredDimension(resolveSize(dots.toInt() + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize((radius * 2).toInt() + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val step = radius * 4
        val start = (width - step * (count - 1)) / 2
        for (i in 0 until count) {
            paint.color = if (i == selection) Color.parseColor("#007AFF") else Color.parseColor("#B0B8C4")
            canvas.drawCircle(start + i * step, height / 2f, radius, paint)
        }
    }
}
