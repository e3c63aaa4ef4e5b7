/*
 * Callback for the cabin class dialog: the chosen button's text, or a cancel.
 */
package com.telletra.navigator.dialog

interface ClassTypeCallback {
    fun onSelect(classType: String)
    fun onDismiss()
}
