package com.telletra.navigator.flightsearchv2.searchfilter.view

import android.widget.CompoundButton

/**
 * A lightweight adapter that converts a function into
 * an [CompoundButton.OnCheckedChangeListener].
 */
internal class CheckedChangeAdapter(
        private val callback: (button: CompoundButton, isChecked: Boolean) -> Unit) : CompoundButton.OnCheckedChangeListener {
    /**
     * Lets a lambda stand where an OnCheckedChangeListener object is required, forwarding each
     * change's button and state unchanged.
     */
    override fun onCheckedChanged(
            button: CompoundButton,
            isChecked: Boolean) {
        callback.invoke(button, isChecked)
    }
}
