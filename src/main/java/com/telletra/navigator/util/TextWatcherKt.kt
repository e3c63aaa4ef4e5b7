/*
 * Builds a TextWatcher that passes the changed text, as a string, to a lambda; before-change and
 * after-change events do nothing.
 */
package com.telletra.navigator.util

import android.text.Editable
import android.text.TextWatcher

inline fun textWatcher(crossinline onTextChanged: (text: String) -> Unit) = object : TextWatcher {
    override fun afterTextChanged(editable: Editable?) = Unit
    override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
    override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) =
        onTextChanged(text.toString())
}
