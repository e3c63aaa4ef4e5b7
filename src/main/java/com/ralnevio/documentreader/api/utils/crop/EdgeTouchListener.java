/*
 * Drags an edge handle lying between two corner handles of PolygonView. The edge and both corners
 * move together, but only across the edge. They move vertically when the corners are farther apart
 * horizontally than vertically, and horizontally otherwise. Each corner has its own bounds check,
 * so a corner that would leave the polygon view stays put while the other can still move. On
 * release, the outline color is set by whether the current points form a valid shape, and every
 * event redraws the polygon view.
 */
package com.ralnevio.documentreader.api.utils.crop;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralnevio.documentreader.api.R;

class EdgeTouchListener implements View.OnTouchListener {

    private PolygonView polygonView;
    private PointF downPoint;
    private PointF lastPosition;
    /**
     * The corner views at the two ends of this edge, moved along with it.
     */
    private ImageView startHandle;
    private ImageView endHandle;

    EdgeTouchListener(PolygonView polygonView, Paint edgePaint,
                      ImageView startHandle, ImageView endHandle) {
        this.polygonView = polygonView;
        this.startHandle = startHandle;
        this.endHandle = endHandle;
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

                // Coordinates are relative to the edge handle, which moves, so this is the offset
                // since the last applied move.
                PointF totalDiff = new PointF(event.getX() - downPoint.x, event.getY() - downPoint.y);

                float startX = startHandle.getX();
                float startY = startHandle.getY();
                float endX = endHandle.getX();
                float endY = endHandle.getY();

                // For example, corners at (0,100) and (300,120) differ by 300 across and 20 down.
                // That counts as a horizontal edge, so it moves vertically.
                if (Math.abs(startX - endX) > Math.abs(startY - endY)) {
                    // The bounds test uses the corner's position with the edge handle's height. If
                    // the test passes, both the edge handle and this corner are shifted.
                    if (endY + totalDiff.y + v.getHeight() < polygonView.getHeight() && endHandle.getY() + totalDiff.y > 0) {
                        v.setY((int) (lastPosition.y + totalDiff.y));
                        lastPosition = new PointF(v.getX(), v.getY());
                        endHandle.setY((int) (endHandle.getY() + totalDiff.y));
                    }

                    if (startY + totalDiff.y + v.getHeight() < polygonView.getHeight() && startHandle.getY() + totalDiff.y > 0) {
                        v.setY((int) (lastPosition.y + totalDiff.y));
                        lastPosition = new PointF(v.getX(), v.getY());
                        startHandle.setY((int) (startHandle.getY() + totalDiff.y));
                    }
                } else {

                    if (endX + totalDiff.x + v.getWidth() < polygonView.getWidth() && endHandle.getX() + totalDiff.x > 0) {
                        v.setX((int) (lastPosition.x + totalDiff.x));
                        lastPosition = new PointF(v.getX(), v.getY());
                        endHandle.setX((int) (endHandle.getX() + totalDiff.x));
                    }

                    if (startX + totalDiff.x + v.getWidth() < polygonView.getWidth() && startHandle.getX() + totalDiff.x > 0) {
                        v.setX((int) (lastPosition.x + totalDiff.x));
                        lastPosition = new PointF(v.getX(), v.getY());
                        startHandle.setX((int) (startHandle.getX() + totalDiff.x));
                    }
                }
                break;
            // Same release handling as a corner drag: the outline turns to one of two colors
            // depending on isValidShape.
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

        // Consuming every event keeps the MOVE and UP events coming to this handle.
        return true;
    }
}
