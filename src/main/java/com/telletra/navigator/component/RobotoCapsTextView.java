/*
 * Roboto text view that shows all text in upper case and turns on subpixel text positioning on
 * every setText call.
 */
package com.telletra.navigator.component;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.Locale;

public class RobotoCapsTextView extends RobotoTextView {

    public RobotoCapsTextView(Context context) {
        super(context);
    }

    public RobotoCapsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotoCapsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        if (text != null) {
            // Calling toString drops any spans, so styled text loses its formatting. Using the US
            // locale gives the same capitals whatever language the device uses.
            super.setText(text.toString().toUpperCase(Locale.US), type);
        } else {
            super.setText(null, type);
        }
    }
}
