/*
 * Places eight handle views in a FrameLayout: four corners positioned by setPoints, and four edge
 * handles kept at the midpoints of corner pairs. The same end-pairs table appears in init,
 * placeEdges and dispatchDraw and must stay identical in all three, because edge i follows corners
 * ends[i]. Every draw first re-centers the edge handles and then joins the corners with lines, so
 * corner moves made by the touch listeners show on the next redraw. getPoints multiplies handle
 * positions by the scale from setScale.
 */
package com.ralnevio.documentreader.api.utils.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralnevio.documentreader.api.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The four-corner frame of the manual crop screen: a handle per corner (CornerTouchListener) and
 * one in the middle of each edge (EdgeTouchListener), joined by lines. Points are keyed 0 left-top,
 * 1 right-top, 2 left-bottom, 3 right-bottom; setPoints takes view coordinates and getPoints gives
 * them back in bitmap pixels (times the scale).
 */
public class PolygonView extends FrameLayout {
    /**
     * Handle width and height in pixels, passed straight to LayoutParams; half of it shifts lines
     * from a handle's top-left to its center.
     */
    private static final int HANDLE_SIZE = 48;

    public Paint linePaint;
    private final ImageView[] corners = new ImageView[4];
    private final ImageView[] edges = new ImageView[4];
    /**
     * Stays 1 until setScale is called, so getPoints then returns view coordinates.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;

    public PolygonView(Context context) {
        super(context);
        init(context);
    }

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(getResources().getColor(R.color.reg_purple));
        linePaint.setStrokeWidth(getResources().getDimension(R.dimen.reg_crop_frame_thickness));
        for (int i = 0; i < 4; i++) {
            corners[i] = handle(context, R.color.reg_purple);
            corners[i].setOnTouchListener(new CornerTouchListener(this));
        }
        // Edges: top (0-1), right (1-3), bottom (3-2), left (2-0).
        int[][] ends = {{0, 1}, {1, 3}, {3, 2}, {2, 0}};
        for (int i = 0; i < 4; i++) {
            edges[i] = handle(context, R.color.orange);
            // Each edge listener gets the shared line paint and the two corner handles at the ends
            // of its edge.
            edges[i].setOnTouchListener(new EdgeTouchListener(this, linePaint, corners[ends[i][0]], corners[ends[i][1]]));
        }
    }

    private ImageView handle(Context context, int colorRes) {
        ImageView view = new ImageView(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(getResources().getColor(colorRes));
        view.setImageDrawable(dot);
        addView(view, new LayoutParams(HANDLE_SIZE, HANDLE_SIZE));
        return view;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Expects keys 0 to 3. A null map, or a map of any other size, leaves the frame as it was.
     * Each value becomes a handle's top-left position.
     */
    public void setPoints(Map<Integer, PointF> points) {
        if (points == null || points.size() != 4)
            return;
        for (int i = 0; i < 4; i++) {
            PointF point = points.get(i);
            corners[i].setX(point.x);
            corners[i].setY(point.y);
        }
        placeEdges();
        invalidate();
    }

    public Map<Integer, PointF> getPoints() {
        Map<Integer, PointF> points = new HashMap<>();
        for (int i = 0; i < 4; i++) {
            // Uses the handle's top-left, not its center; e.g. a corner at (100, 50) with scale
            // (2, 1.5) comes back as (200, 75).
            points.put(i, new PointF(corners[i].getX() * scaleX, corners[i].getY() * scaleY));
        }
        return points;
    }

    /**
     * A shape is valid when it has four points and each corner lies on its own side of the
     * others: left-top left of right-top and above left-bottom, right-bottom right of left-bottom
     * and below right-top.
     */
    public boolean isValidShape(Map<Integer, PointF> points) {
        if (points == null || points.size() != 4)
            return false;
        PointF leftTop = points.get(0), rightTop = points.get(1), leftBottom = points.get(2), rightBottom = points.get(3);
        if (leftTop == null || rightTop == null || leftBottom == null || rightBottom == null)
            return false;
        // The comparisons are strict, so equal coordinates fail: leftTop (10, 10) with rightTop
        // (10, 40) is invalid.
        return leftTop.x < rightTop.x && leftBottom.x < rightBottom.x
                && leftTop.y < leftBottom.y && rightTop.y < rightBottom.y;
    }

    private void placeEdges() {
        int[][] ends = {{0, 1}, {1, 3}, {3, 2}, {2, 0}};
        for (int i = 0; i < 4; i++) {
            View a = corners[ends[i][0]], b = corners[ends[i][1]];
            // Averaging the top-left positions puts the edge handle's center on the middle of the
            // line, since all handles share one size.
            edges[i].setX((a.getX() + b.getX()) / 2);
            edges[i].setY((a.getY() + b.getY()) / 2);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        placeEdges();
        int[][] ends = {{0, 1}, {1, 3}, {3, 2}, {2, 0}};
        float half = HANDLE_SIZE / 2f;
        for (int[] end : ends) {
            View a = corners[end[0]], b = corners[end[1]];
            canvas.drawLine(a.getX() + half, a.getY() + half, b.getX() + half, b.getY() + half, linePaint);
        }
        // Runs after the lines are drawn, so the handles sit on top of them.
        super.dispatchDraw(canvas);
    }
}
