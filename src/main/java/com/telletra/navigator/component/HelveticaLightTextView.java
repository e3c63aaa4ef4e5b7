/*
 * Text view that ignores any typeface given to setTypeface and always uses the bundled Helvetica
 * Light Extended asset font through CustomFontTextView.
 */
package com.telletra.navigator.component;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class HelveticaLightTextView extends CustomFontTextView {

    public HelveticaLightTextView(Context context) {
        super(context);
    }

    public HelveticaLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelveticaLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf) {
        // Subpixel text positioning is switched on each time, before the font is applied.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        // The tf argument is discarded, so callers cannot change this view's font.
        super.setCustomTypeface("fonts/Helvetica LT 43 Light Extended.ttf");
    }
}
