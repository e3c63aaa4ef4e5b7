package com.telletra.baggagelocator.utils.barcode.ui.camera

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**A view which renders a series of custom graphics to be overlaid on top of an associated preview
 * (i.e., the camera preview). The graphics can be cleared, which triggers a redraw of the view.
 *
 *
 * The preview size is registered on this view via [setPreviewSize].
 */
class GraphicOverlay(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * Guards mGraphics and the preview size, which the setters change and onDraw reads; setters
     * use postInvalidate, so they may run off the UI thread.
     */
    private val mLock =
        Any()
    private var mPreviewWidth: Int = 0
    private var mPreviewHeight: Int = 0

    private val mGraphics =
        HashSet<Graphic>()

    /**Base class for a custom graphics object to be rendered within the graphics overlay. Subclass
     * this and implement the [Graphic.draw] method to define the
     * graphics element.
     */
    abstract class Graphic {
        abstract fun draw(canvas: Canvas)
    }

    /**
     * Removes all graphics from the overlay.
     */
    fun clearGraphics() {
        synchronized(mLock) {
            mGraphics.clear()
        }
        // The redraw is requested outside the lock; postInvalidate may be called from any thread.
        postInvalidate()
    }

    /**
     * Draws the overlay with its associated graphic objects.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        synchronized(mLock) {
            // Zero means no preview size has been set yet.
            if (mPreviewWidth != 0 && mPreviewHeight != 0) {
                // The canvas size is read but not used for scaling.
                canvas.width
                canvas.height
            }

            // Graphics are drawn while the lock is held, so the set cannot change during
            // iteration. A Graphic's draw must not add to or clear this overlay, or the iteration
            // fails.
            for (graphic in mGraphics) {
                graphic.draw(canvas)
            }
        }
    }

    /**
     * Sets the preview size; the facing direction is not used.
     */
    fun setPreviewSize(previewWidth: Int, previewHeight: Int, facing: Int) {
        synchronized(mLock) {
            this.mPreviewWidth = previewWidth
            this.mPreviewHeight = previewHeight
        }
        postInvalidate()
    }


}
