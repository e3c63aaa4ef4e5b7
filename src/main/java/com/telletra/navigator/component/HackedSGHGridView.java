/*
 * Grid view with sticky headers that, after each setAdapter, reads the superclass's private
 * measured column count through reflection and passes it on to the adapter wrapper. The count
 * comes from a field the superclass declares, so renaming that field in the library would make the
 * lookup fail at run time.
 */
package com.telletra.navigator.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.crashlytics.android.Crashlytics;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.lang.reflect.Field;

public class HackedSGHGridView extends StickyGridHeadersGridView {

    private boolean ignoreTouch;

    public HackedSGHGridView(Context context) {
        super(context);
    }

    public HackedSGHGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackedSGHGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The superclass call must come first, because the cast below expects getAdapter to return
        // a StickyGridHeadersBaseAdapterWrapper afterwards.
        super.setAdapter(adapter);
        try {
            // pass the private measured column count on to the adapter wrapper
            Class<?> clazz = StickyGridHeadersGridView.class;
            Field mNumMeasuredColumnsField = clazz.getDeclaredField("mNumMeasuredColumns");
            mNumMeasuredColumnsField.setAccessible(true);
            int mNumMeasuredColumns = mNumMeasuredColumnsField.getInt(this);
            ((StickyGridHeadersBaseAdapterWrapper) getAdapter()).setNumColumns(mNumMeasuredColumns);
        } catch (Exception e) {
            // A missing field, access failure or failed cast is only logged; the adapter stays
            // set, and the column count is simply not passed on.
            Crashlytics.logException(e);
        }
    }

}
