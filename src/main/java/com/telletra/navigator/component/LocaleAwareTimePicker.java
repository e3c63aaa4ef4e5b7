package com.telletra.navigator.component;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * Time picker dialog for the status search; the 24 hour flag follows the caller.
 */
public class LocaleAwareTimePicker extends TimePickerDialog {

    public LocaleAwareTimePicker(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }
}
