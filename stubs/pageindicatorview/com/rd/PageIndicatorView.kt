// Stand-in for com.romandanylyk:pageindicatorview (not served): the dots under the onboarding pager.
// Only the members the app sets (count, selection); it draws one dot per page, the selected one filled.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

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

    private val radius = 4 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (count * 4 * radius).toInt() + paddingLeft + paddingRight
        val height = (4 * radius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = paddingTop + 2 * radius
        for (i in 0 until count) {
            paint.color = if (i == selection) Color.rgb(11, 61, 145) else Color.rgb(200, 204, 212)
            canvas.drawCircle(paddingLeft + (4 * i + 2) * radius, cy, radius, paint)
        }
    }
}
