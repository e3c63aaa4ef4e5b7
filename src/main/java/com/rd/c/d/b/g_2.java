/*
 * Draws one indicator circle using the same position rules as f_2. The radius starts at b.m() and
 * the color at b.p(). When b.z() is true, b.r() takes the value's c()/a() and b.q() takes d()/b().
 * Otherwise b.q() takes c()/a() and b.f() takes d()/b(). Any value that is not d_2 makes the call
 * return without drawing.
 */
package com.rd.c.d.b;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.rd.b.c.b.d_2;

public class g_2 extends a {

    public g_2(Paint paint, com.rd.c.c.a indicatorConfig) {
        super(paint, indicatorConfig);
    }

    public void a(
            Canvas canvas,
            com.rd.b.c.a value,
            int position,
            int coordinateX,
            int coordinateY) {

        if (!(value instanceof d_2)) {
            return;
        }

        d_2 scale = (d_2) value;
        float radius = b.m();
        int color = b.p();
        int selectedPosition = b.q();
        int selectingPosition = b.r();
        int lastSelectedPosition = b.f();

        // If position matches both b.r() and b.q(), the first branch wins and c()/a() is used.
        if (b.z()) {
            if (position == selectingPosition) {
                radius = scale.c();
                color = scale.a();

            } else if (position == selectedPosition) {
                radius = scale.d();
                color = scale.b();
            }


        } else if (position == selectedPosition) {
            radius = scale.c();
            color = scale.a();


        } else if (position == lastSelectedPosition) {
            radius = scale.d();
            color = scale.b();
        }

        a_4.setColor(color);
        canvas.drawCircle(coordinateX, coordinateY, radius, a_4);
    }
}
