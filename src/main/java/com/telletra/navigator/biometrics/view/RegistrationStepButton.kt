/*
 * Adds a custom "completed" drawable state to a button, read from its XML attributes, and ties the
 * drawable tint and opacity to that state. Setting isCompleted refreshes the drawable state, which
 * reruns onCreateDrawableState to apply the white or yellow tint and 30% opacity when disabled.
 */
package com.telletra.navigator.biometrics.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

import androidx.appcompat.widget.AppCompatButton

import com.telletra.navigator.R
import com.telletra.navigator.Styleables
import com.telletra.navigator.util.setDrawableColor

class RegistrationStepButton(context: Context, attrs: AttributeSet) : AppCompatButton(context, attrs) {

    var isCompleted = false
        set(value) {
            field = value
            // Without this refresh the new state and tint would show only after some other state
            // change.
            refreshDrawableState()
        }

    init {
        val attributes =
            context.theme.obtainStyledAttributes(attrs, Styleables.RegistrationStepButton, 0, 0)

        try {
            // Index 0 is the first attribute of the RegistrationStepButton styleable, false when
            // not set.
            isCompleted = attributes.getBoolean(0, false)
        } finally {
            attributes.recycle()
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so that mergeDrawableStates can write COMPLETED_STATE into
        // this same array.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isCompleted) {
            mergeStates(drawableState, COMPLETED_STATE)
            setDrawableColor(R.color.white)
        } else {
            setDrawableColor(R.color.yellow)
        }
        // Opacity is recomputed on every drawable state refresh, so it also follows enabled
        // changes.
        this.alpha = if (isEnabled) 1f else 0.3f
        return drawableState
    }

    companion object {

        private val COMPLETED_STATE = intArrayOf(R.attr.stateCompleted)

        fun mergeStates(a: IntArray, b: IntArray): IntArray = Button.mergeDrawableStates(a, b)
    }
}
