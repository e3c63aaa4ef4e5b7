/*
 * Decodes a GIF from a raw resource into a Movie, sizes the view to the movie's frame, and redraws
 * endlessly, choosing the frame from elapsed uptime modulo the movie length. Nothing is drawn
 * until setGifImageById has run; it opens the stream, decodes it, requests layout and then closes
 * the stream.
 */
package com.zenlabex.biometric.sdk.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Movie
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

import java.io.InputStream

/**
 * Custom view that plays an animated GIF loaded from a raw resource.
 *
 * */
class AnimatedGifView(ctx: Context, attrs: AttributeSet) : View(ctx, attrs) {
    private var mContext: Context? = null
    private var gifStream: InputStream? = null
    private var mMovie: Movie? = null
    /**
     * Uptime of the first draw; 0 means playback has not started yet.
     */
    private var mStart: Long = 0

    private var mWidth: Int? = 0
    private var mHeight: Int? = 0

    init {
        mContext = ctx
    }

    private fun setup() {
        mMovie = Movie.decodeStream(gifStream)
        mWidth = mMovie?.width();
        mHeight = mMovie?.height();
        requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        val now = SystemClock.uptimeMillis()
        if (mStart == 0L) {
            mStart = now
        }
        if (mMovie != null) {
            var duration = mMovie?.duration()
            // A zero duration is treated as 1000 ms so the modulo below never divides by zero; for
            // example, 2500 ms elapsed with a 1000 ms movie shows the frame at 500 ms.
            if (duration == 0) {
                duration = 1000
            }
            val relTime = (now - mStart) % (duration ?: 0)
            mMovie?.setTime(relTime.toInt())
            mMovie?.draw(canvas, 0f, 0f)
            invalidate()
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The measure specs are ignored, so the size is 0 by 0 until a GIF is set.
        setMeasuredDimension(mWidth?:0, mHeight?:0)
    }

    fun setGifImageById(id: Int) {
        gifStream = mContext!!.resources.openRawResource(id)
        setup()
        gifStream?.close()
    }
}
