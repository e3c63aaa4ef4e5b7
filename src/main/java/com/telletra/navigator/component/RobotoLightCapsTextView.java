/*
 * Light-weight Roboto text view that upper-cases all text it shows, using US locale rules, on
 * every setText call.
 */
package com.telletra.navigator.component;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.Locale;

public class RobotoLightCapsTextView extends RobotoLightTextView {

    public RobotoLightCapsTextView(Context context) {
        super(context);
    }

    public RobotoLightCapsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotoLightCapsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        // The text is converted to a plain String, so spans are lost. A fixed locale keeps the
        // capitals the same on every device.
        if (text != null) {
            super.setText(text.toString().toUpperCase(Locale.US), type);
        } else {
            // Null is passed through unchanged instead of being upper-cased.
            super.setText(null, type);
        }
    }

}
