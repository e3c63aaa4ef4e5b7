// Stands in for com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar (library not served): a one-thumb
// bar over [min, max], on the framework SeekBar. setMinValue and setMaxValue set the bounds,
// setMinStartValue the thumb's start value, apply() applies them and reports the value.
package com.crystal.crystalrangeseekbar.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener

class CrystalSeekbar(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {

    private var minValue = 0f
    private var maxValue = 100f
    private var startValue: Float? = null
    private var listener: OnSeekbarChangeListener? = null

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                listener?.valueChanged(value)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /** The value the thumb stands at. */
    private val value: Number get() = minValue + progress

    fun setOnSeekbarChangeListener(listener: OnSeekbarChangeListener) {
        this.listener = listener
        listener.valueChanged(value)
    }

    fun setMinValue(min: Float): CrystalSeekbar { minValue = min; return this }

    fun setMaxValue(max: Float): CrystalSeekbar { maxValue = max; return this }

    fun setMinStartValue(start: Float): CrystalSeekbar { startValue = start; return this }

    fun apply() {
        max = (maxValue - minValue).toInt().coerceAtLeast(0)
        progress = ((startValue ?: maxValue) - minValue).toInt().coerceIn(0, max)
        listener?.valueChanged(value)
    }
}
