/*
 * Delivers the text to the callback only after typing pauses for debounceMillis (600 by default),
 * because each text change cancels the delivery still pending.
 */
package com.telletra.navigator.common.view

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher

class DebounceTextWatcher(private val callback: (query: String) -> Unit, private val debounceMillis: Long = 600) : TextWatcher {
    private val handler = Handler()

    override fun afterTextChanged(e: Editable) {
        handler.postDelayed({
            callback(e.toString())
        }, debounceMillis)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // TextWatcher calls this before afterTextChanged, so each keystroke removes the previous
        // post and restarts the delay.
        handler.removeCallbacksAndMessages(null)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    companion object {
    }
}
