/*
 * Each of the three constructors runs the superclass constructor first and then init, so every way
 * of inflating or creating this view ends with the regular sans-serif typeface.
 */
package com.telletra.navigator.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Text in Roboto Regular, the system's "sans-serif" family.
 */
public class RobotoTextView extends CustomFontTextView {

    public RobotoTextView(Context context) {
        super(context);
        init();
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs last in every constructor, so this typeface replaces any typeface the superclass
     * constructor applied.
     */
    private void init() {
        super.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
