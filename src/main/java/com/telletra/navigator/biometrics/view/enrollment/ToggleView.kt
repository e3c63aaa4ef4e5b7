/*
 * Declares a toggle whose checked state can be set, plus a hint.
 */
package com.telletra.navigator.biometrics.view.enrollment

interface ToggleView {
    fun setToggleChecked(checked: Boolean)
    fun showToggleHint()
}
