/*
 * Each of the three constructors runs the superclass constructor first and then init, so every way
 * of inflating or creating this view ends with the light sans-serif typeface.
 */
package com.telletra.navigator.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Text in Roboto Light, the system's "sans-serif-light" family.
 */
public class RobotoLightTextView extends CustomFontTextView {

    public RobotoLightTextView(Context context) {
        super(context);
        init();
    }

    public RobotoLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RobotoLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs last in every constructor, so this typeface replaces any typeface the superclass
     * constructor applied.
     */
    private void init() {
        super.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }
}
