/*
 * onMeasure and onLayout walk the visible children with the same wrapping rule, one to size the
 * view and one to place the children, so the two must change together. Each child's gaps come from
 * its FlowLayout.LayoutParams and are added after it on both axes.
 */
package com.telletra.navigator.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new row when a row is full (the little
 * figures of the facts grids).
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width bound, measurement never wraps a row, and the view becomes as wide as its
        // single row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int maxX = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(bounded ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // Wraps only when the row already holds a child, so a child wider than the view gets a
            // row to itself. Example: width 300, no padding, children 100 wide with 10 gaps: x
            // runs 0, 110, 220, and the third child would end at 320, so it starts row two.
            if (bounded && x + w > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            x += w + lp.horizontalSpacing;
            maxX = Math.max(maxX, x);
            // A row is as tall as its tallest child plus that child's vertical gap.
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.verticalSpacing);
        }
        int height = y + rowHeight + getPaddingBottom();
        // A bounded view takes the full given width; an unbounded one takes the row end, trailing
        // gap included, plus the right padding.
        setMeasuredDimension(bounded ? width : maxX + getPaddingRight(), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x + w > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + lp.horizontalSpacing;
            rowHeight = Math.max(rowHeight, h + lp.verticalSpacing);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other type fail this check, so ViewGroup converts them through
        // generateLayoutParams.
        return p instanceof LayoutParams;
    }

    /**
     * All three generators give zero gaps and ignore XML attributes and passed params, so a child
     * has gaps only when the caller builds FlowLayout.LayoutParams itself.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(0, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(0, 0);
    }

    /**
     * The gaps after a child, to its right and below it, in pixels.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        final int horizontalSpacing;
        final int verticalSpacing;

        public LayoutParams(int horizontalSpacing, int verticalSpacing) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }
    }
}
