/*
 * Draws a stroked square or circle centred on a tap point and hides it again after a set delay.
 * drawRectangle stores the geometry and shows it, and onDraw paints it. A posted Runnable then
 * clears the visible flag. Each new call cancels the pending clear, so only the latest shape's
 * timer runs.
 */
package com.ralnevio.documentreader.api.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the focus square (or circle) where the user tapped the preview, then clears it after the
 * fade delay.
 */
public class DrawRectangleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float left;
    private float top;
    private float width;
    private float height;
    private boolean square;
    private boolean visible;
    private long fadeAfter;
    /**
     * Runs on the UI thread through postDelayed. It hides the shape and requests a redraw, and
     * keeps the last geometry.
     */
    private final Runnable clear = new Runnable() {
        @Override
        public void run() {
            visible = false;
            invalidate();
        }
    };

    public DrawRectangleView(Context context) {
        super(context);
        // The stroke style makes both shapes outlines. The colour and width keep Paint's defaults
        // until their setters are called.
        paint.setStyle(Paint.Style.STROKE);
    }

    public DrawRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setDrawingColor(int color) {
        paint.setColor(color);
    }

    public void setStrokeWidth(int width) {
        paint.setStrokeWidth(width);
    }

    /**
     * A delay of 0 or less turns off auto-hiding, so the shape stays until the next drawRectangle
     * call replaces it.
     */
    public void setFadeAfter(long millis) {
        fadeAfter = millis;
    }

    /**
     * Draws a square (or a circle when isSquare is false) of the given size centred on x, y.
     */
    public void drawRectangle(float x, float y, float width, float height, boolean isSquare) {
        // Stores the top-left corner. For example, a tap at (100, 200) with size 80 by 60 gives
        // left 60 and top 170.
        this.left = x - width / 2;
        this.top = y - height / 2;
        this.width = width;
        this.height = height;
        this.square = isSquare;
        this.visible = true;
        // Cancelling the earlier clear keeps an older timer from hiding this newer shape early.
        removeCallbacks(clear);
        if (fadeAfter > 0)
            postDelayed(clear, fadeAfter);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!visible)
            return;
        // A circle uses the smaller side, so an 80 by 60 box gives a radius of 30 around the box
        // centre, which is the tap point.
        if (square)
            canvas.drawRect(left, top, left + width, top + height, paint);
        else
            canvas.drawCircle(left + width / 2, top + height / 2, Math.min(width, height) / 2, paint);
    }
}
