package com.telletra.navigator.listener;

import java.util.Date;

/**
 * The picked date is delivered with a position supplied by the caller.
 */
public interface OnDateSelected {

    /**
     * Called when a date is selected
     *
     * @param date
     */
    public void onDateSelected(Date date, int position);
}
