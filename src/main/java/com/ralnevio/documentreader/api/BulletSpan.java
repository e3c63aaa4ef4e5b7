/*
 * Draws a filled round bullet in a paragraph's leading margin and reserves room for it. The text
 * layout asks getLeadingMargin how far to indent the paragraph, then calls drawLeadingMargin for
 * each line. The bullet is drawn only on the line where the span starts. The paint's color and
 * style are changed for the draw and put back afterwards.
 */
package com.ralnevio.documentreader.api;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

class BulletSpan implements LeadingMarginSpan {
    /**
     * Shared by every instance and built once, on the first hardware-accelerated draw, so its size
     * comes from the radius of the instance that first draws with it.
     */
    private static Path sBulletPath = null;

    /**
     * Bullet radius
     */
    private final int radius;

    /**
     * Gap between the marker and the text
     */
    private final int gap;
    private final int color;
    private final boolean colored;

    /**
     * Constructor
     *
     * @param radius Bullet radius
     * @param gap    Gap between the marker and the text
     * @param color  color
     */
    public BulletSpan(int radius, int gap, int color) {
        this.gap = gap;
        this.radius = radius;
        this.colored = true;
        this.color = color;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout layout) {

        // Only the line where this span begins gets a bullet; wrapped lines that follow get just
        // the indent.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            int oldcolor = 0;

            if (colored) {
                oldcolor = p.getColor();
                p.setColor(color);
            }

            p.setStyle(Paint.Style.FILL);

            if (c.isHardwareAccelerated()) {
                if (sBulletPath == null) {
                    sBulletPath = new Path();

                    // The path bullet is drawn slightly larger than the radius.
                    sBulletPath.addCircle(0.0f, 0.0f, 1.2f * radius, Path.Direction.CW);
                }

                c.save();
                // Centers the bullet 1.2 radii plus one pixel from the margin edge, toward the
                // text, and halfway between the line's top and bottom; for example, radius 4, x 0
                // and dir 1 put it at x 5.8.
                c.translate(x + dir * (radius * 1.2f + 1), (top + bottom) / 2.0f);
                c.drawPath(sBulletPath, p);
                c.restore();
            } else {
                c.drawCircle(x + dir * (radius + 1), (top + bottom) / 2.0f, radius, p);
            }

            if (colored) {
                p.setColor(oldcolor);
            }

            p.setStyle(style);
        }

    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Indent is the bullet's diameter plus the gap; for example, radius 4 and gap 8 give 16
        // pixels.
        return 2 * radius + gap;
    }

}
