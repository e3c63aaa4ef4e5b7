/*
 * Draws a translucent layer over the whole view, with one rounded-rectangle hole where setRect
 * puts it. The setters only store values, and onDraw rebuilds the whole path from them on every
 * draw.
 */
package com.ralnevio.documentreader.api.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims the camera preview outside the document frame; the frame may have rounded corners.
 */
public class PreviewMaskView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Rect rect;
    /**
     * Stays eight zeros until setRadius is called, so the hole has square corners; a valid array
     * is kept by reference.
     */
    private float[] radius = new float[8];

    public PreviewMaskView(Context context) {
        super(context);
        paint.setColor(Color.argb(128, 0, 0, 0));
    }

    public PreviewMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(128, 0, 0, 0));
    }

    /**
     * Changes only the alpha, 0 to 255, and keeps the black color; both constructors start at 128.
     */
    public void setBackgroundMaskAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    /**
     * Corner radii as for Path.addRoundRect: x and y for each corner, clockwise from top left.
     */
    public void setRadius(float[] radius) {
        if (radius != null && radius.length == 8)
            this.radius = radius;
    }

    /**
     * Does not invalidate, so a new rect shows at the next draw; null removes the hole.
     */
    public void setRect(Rect rect) {
        this.rect = rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // Even-odd fill leaves the area covered by both shapes unpainted, which cuts the frame out
        // of the full-view rectangle.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (rect != null)
            path.addRoundRect(new RectF(rect), radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
