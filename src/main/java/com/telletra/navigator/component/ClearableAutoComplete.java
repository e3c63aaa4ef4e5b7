/*
 * A text watcher puts a clear icon into the end compound drawable whenever the field has text and
 * removes it when the field is empty. An up event that lands on that icon clears the text.
 */
package com.telletra.navigator.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView with a clear button at its end while it holds text; a tap on the
 * button empties the field.
 */
public class ClearableAutoComplete extends AutoCompleteTextView {

    private Drawable clearButton;

    public ClearableAutoComplete(Context context) {
        super(context);
        init();
    }

    public ClearableAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        clearButton = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Bounds are required here because setCompoundDrawables uses each drawable's own bounds.
        clearButton.setBounds(0, 0, clearButton.getIntrinsicWidth(), clearButton.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshClearButtonState();
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right drawable in the left, top, right, bottom array.
                Drawable end = getCompoundDrawables()[2];
                // The hit area is the icon's width inside the right padding: with width 400,
                // padding 10 and a 48-pixel icon, only x above 342 clears.
                if (end != null && event.getAction() == MotionEvent.ACTION_UP
                        && event.getX() > getWidth() - getPaddingRight() - end.getIntrinsicWidth()) {
                    // Emptying the field fires afterTextChanged, which removes the icon.
                    setText("");
                    // Returns true to consume this touch; every other touch returns false and is
                    // handled as usual.
                    return true;
                }
                return false;
            }
        });
        // Text set from attributes in the super constructor arrived before the watcher existed, so
        // the icon state is set here once.
        refreshClearButtonState();
    }

    public void refreshClearButtonState() {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearButton : null, drawables[3]);
    }
}
