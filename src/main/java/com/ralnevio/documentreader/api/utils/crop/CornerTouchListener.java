/*
 * Drags a corner handle of PolygonView. On press, it records the touch point and the handle's
 * position. On move, it shifts the handle by the finger's offset, but only while the handle stays
 * inside the polygon view. On release, it sets the outline color by whether PolygonView judges the
 * current points a valid shape. Each event ends by invalidating the polygon view so the outline is
 * redrawn.
 */
package com.ralnevio.documentreader.api.utils.crop;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.ralnevio.documentreader.api.R;

class CornerTouchListener implements View.OnTouchListener {

    private PolygonView polygonView;
    private PointF downPoint;
    private PointF lastPosition;

    CornerTouchListener(PolygonView polygonView) {
        this.polygonView = polygonView;
        downPoint = new PointF();
        lastPosition = new PointF();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downPoint.x = event.getX();
                downPoint.y = event.getY();

                lastPosition = new PointF(v.getX(), v.getY());

                break;
            case MotionEvent.ACTION_MOVE:

                // event coordinates are relative to the handle, which moves with the finger, so
                // this difference is the offset since the last applied move.
                PointF totalDiff = new PointF(event.getX() - downPoint.x, event.getY() - downPoint.y);

                // A move that would leave the polygon view on any side is dropped, not clamped.
                // For example, with a view width of 500, a handle width of 40, x 455 and an offset
                // of 10, the sum is 505, so the handle stays put.
                if (lastPosition.x + totalDiff.x + v.getWidth() < polygonView.getWidth()&& lastPosition.y + totalDiff.y + v.getHeight() < polygonView.getHeight()
                        && lastPosition.x + totalDiff.x > 0 && lastPosition.y + totalDiff.y > 0) {
                    v.setX((int) (lastPosition.x + totalDiff.x));
                    v.setY((int) (lastPosition.y + totalDiff.y));
                    lastPosition = new PointF(v.getX(), v.getY());
                }

                break;
            case MotionEvent.ACTION_UP:

                int color = polygonView.isValidShape(polygonView.getPoints())
                        ? polygonView.getResources().getColor(R.color.reg_purple)
                        : polygonView.getResources().getColor(R.color.orange);
                polygonView.linePaint.setColor(color);

                break;
            default:
                break;
        }

        polygonView.invalidate();

        // Returning true consumes every event, so this handle keeps receiving the MOVE and UP
        // events that follow.
        return true;
    }
}
