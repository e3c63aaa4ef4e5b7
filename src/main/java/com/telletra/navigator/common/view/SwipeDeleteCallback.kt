/*
 * Enables left swipes on RecyclerView rows and passes the swiped row's adapter position to the
 * action callback; dragging is disabled. On every child draw, a delete label is painted at the
 * row's right edge, centred vertically, before the default swipe drawing runs.
 */
package com.telletra.navigator.common.view

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R

class SwipeDeleteCallback(val context: Context, private val action: (Int) -> Unit) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * Inflated once, on first draw, without a parent. It is then measured with UNSPECIFIED specs
     * and laid out at its natural size, because a detached view has no width or height until it is
     * measured and laid out by hand.
     */
    private val deleteView by lazy {
        val view = LayoutInflater.from(context).inflate(R.layout.trip_delete_item, null) as TextView

        val specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(specWidth, specWidth)

        // retrieve width and height and lay out the view
        val width = view.measuredWidth
        val height = view.measuredHeight
        view.layout(0, 0, width, height)

        view
    }

    override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val width = deleteView.width
        val height = deleteView.height
        // Example: a 120 px tall row and a 40 px tall label give an offset of (120 - 40) / 2 = 40,
        // which centres the label in the row.
        val offset = (viewHolder.itemView.bottom - viewHolder.itemView.top - height) / 2
        val left = viewHolder.itemView.right - width
        val top = viewHolder.itemView.top + offset
        canvas.save()
        canvas.translate(left.toFloat(), top.toFloat())
        deleteView.draw(canvas)
        canvas.restore()

        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        action(viewHolder.adapterPosition)
    }
}
