// Stands in for com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar (library not served): a
// two-thumb bar over [min, max], as two framework SeekBars (lower and upper thumb) that never cross.
// setMinValue and setMaxValue set the bounds, setSteps the step, setMinStartValue and setMaxStartValue
// the lower and upper thumbs' start values, apply() applies them and reports both values.
package com.crystal.crystalrangeseekbar.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.SeekBar
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener

class CrystalRangeSeekbar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var minValue = 0f
    private var maxValue = 100f
    private var step = 1f
    private var minStart: Float? = null
    private var maxStart: Float? = null
    private var listener: OnRangeSeekbarChangeListener? = null

    /** Lower and upper thumb. */
    private val lower = SeekBar(context)
    private val upper = SeekBar(context)

    init {
        orientation = VERTICAL
        addView(lower, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(upper, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val moved = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The thumbs never cross: the moved one pushes the other along.
                if (seekBar === lower && upper.progress < progress) upper.progress = progress
                if (seekBar === upper && lower.progress > progress) lower.progress = progress
                report()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        lower.setOnSeekBarChangeListener(moved)
        upper.setOnSeekBarChangeListener(moved)
    }

    private fun valueOf(progress: Int): Float = (minValue + progress * step).coerceAtMost(maxValue)

    private fun progressOf(value: Float): Int = Math.round((value - minValue) / step).coerceIn(0, lower.max)

    private fun report() {
        listener?.valueChanged(valueOf(lower.progress), valueOf(upper.progress))
    }

    fun setOnRangeSeekbarChangeListener(listener: OnRangeSeekbarChangeListener) {
        this.listener = listener
        report()
    }

    fun setMinValue(min: Float): CrystalRangeSeekbar { minValue = min; return this }

    fun setMaxValue(max: Float): CrystalRangeSeekbar { maxValue = max; return this }

    fun setSteps(steps: Float): CrystalRangeSeekbar { step = if (steps > 0f) steps else 1f; return this }

    fun setMinStartValue(start: Float): CrystalRangeSeekbar { minStart = start; return this }

    fun setMaxStartValue(start: Float): CrystalRangeSeekbar { maxStart = start; return this }

    fun apply() {
        val count = Math.ceil(((maxValue - minValue) / step).toDouble()).toInt().coerceAtLeast(0)
        lower.max = count
        upper.max = count
        upper.progress = progressOf(maxStart ?: maxValue)
        lower.progress = progressOf(minStart ?: minValue)
        report()
    }
}
