/*
 * Draws a circle in b.p() at the point, then a rounded bar in b.t() over it. The bar runs from
 * item.b() to item.a() along the axis from b.g() and is item.c() thick across it. The rectangle c
 * is shared and fully rewritten each call.
 */
package com.rd.c.d.b;

import android.graphics.Canvas;
import android.graphics.Paint;

public class j extends k {

    public j(Paint paint, com.rd.c.c.a config) {
        super(paint, config);
    }

    @Override
    public void a(
            Canvas canvas,
            com.rd.b.c.a value,
            int coordinateX,
            int coordinateY
    ) {
        if (!(value instanceof com.rd.b.c.b.g_2)) {
            return;
        }

        com.rd.b.c.b.g_2 item = (com.rd.b.c.b.g_2) value;

        int startLine = item.b();
        int endLine = item.a();
        // Half the thickness goes on each side: item.c() of 10 gives top at coordinateY - 5 and
        // bottom at coordinateY + 5.
        int stroke = item.c() / 2;
        int radius = b.m();
        int color = b.t();
        int backgroundColor = b.p();

        // Horizontal: startLine 20 and endLine 80 give left 20 and right 80, centred on
        // coordinateY. Any other orientation uses the same values vertically.
        if (b.g() == com.rd.c.c.b_2.HORIZONTAL) {
            c.left = startLine;
            c.right = endLine;
            c.top = coordinateY - stroke;
            c.bottom = coordinateY + stroke;
        } else {
            c.left = coordinateX - stroke;
            c.right = coordinateX + stroke;
            c.top = startLine;
            c.bottom = endLine;
        }

        a_4.setColor(backgroundColor);
        canvas.drawCircle(coordinateX, coordinateY, radius, a_4);

        a_4.setColor(color);
        // Both corner radii are b.m(), the same radius as the circle drawn first.
        canvas.drawRoundRect(c, radius, radius, a_4);
    }
}
