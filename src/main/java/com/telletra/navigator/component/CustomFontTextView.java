package com.telletra.navigator.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can take a typeface from the app's font assets (through CustomFontCache).
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keeps the current typeface when the asset cannot be loaded.
     */
    public void setCustomTypeface(String file) {
        Typeface typeface = CustomFontCache.getCustomTypeface(file);
        if (typeface != null) {
            super.setTypeface(typeface);
        }
    }
}
