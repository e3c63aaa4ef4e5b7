/*
 * Draws one indicator circle at the given point, choosing its radius and color by position.
 * Defaults come from b.m() and b.p(). When b.z() is true, the position equal to b.r() takes the
 * value's c()/a() pair and the one equal to b.q() takes d()/b(). Otherwise b.q() takes c()/a() and
 * b.f() takes d()/b(). Values that are not d_2 draw nothing.
 */
package com.rd.c.d.b;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.rd.b.c.b.d_2;

public class f_2 extends a {

    public f_2(Paint paint, com.rd.c.c.a config) {
        super(paint, config);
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

        // Example: b.z() true, b.r() 3, b.q() 2. Position 3 gets scale.c() and scale.a(), position
        // 2 gets scale.d() and scale.b(), and all others keep the defaults.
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

        // a_4 is shared across calls, so its color is reset before every draw.
        a_4.setColor(color);
        canvas.drawCircle(coordinateX, coordinateY, radius, a_4);
    }
}
