/*
 * Draws a scan frame over the whole view: a white outline around a central rectangle, with
 * everything outside that rectangle tinted translucent black. Each draw rebuilds one reused path
 * whose inverse fill type turns the clip into the outer region.
 */
package com.telletra.baggagelocator.utils.barcode.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class BarcodeFocusView @JvmOverloads constructor(
			context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
			private val clearPaint = Paint()
			private val borderPaint = Paint()
			private val focusPath = Path()

			init {
						clearPaint.color = Color.TRANSPARENT

						borderPaint.color = Color.WHITE
						borderPaint.style = Paint.Style.STROKE
						borderPaint.strokeWidth = 4f
			}

			override fun onDraw(canvas: Canvas) {
						super.onDraw(canvas)
						focusPath.reset()

						// The rectangle is inset a ninth of the width on each side and a quarter
						// of the height top and bottom; a 900x1600 canvas gives 100,400 to
						// 800,1200.
						val left = (canvas.width / 9f)
						val top = (canvas.height / 4f)
						val right = canvas.width - left
						val bottom = canvas.height - top

						focusPath.addRect(
									left,
									top,
									right,
									bottom,
									Path.Direction.CW
						)

						// Inverse fill so the clip covers everything outside the focus rectangle
						focusPath.fillType = Path.FillType.INVERSE_EVEN_ODD
						// Inset by 2 so the 4-pixel stroke, centred on its edges, lies just inside
						// the focus rectangle.
						canvas.drawRect(
									left + 2,
									top + 2,
									right - 2,
									bottom - 2,
									borderPaint
						)

						canvas.drawRect(
									left,
									top,
									right,
									bottom,
									clearPaint
						)

						canvas.drawPath(focusPath, clearPaint)
						// Clipping to the inverse path limits the fill below to the outer region,
						// so the centre stays untinted.
						canvas.clipPath(focusPath)
						canvas.drawColor(Color.parseColor("#66000000"))

			}
}
