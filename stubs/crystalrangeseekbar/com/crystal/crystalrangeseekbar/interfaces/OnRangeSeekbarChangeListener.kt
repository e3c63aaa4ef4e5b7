// Stands in for com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener (library not
// served): told both thumbs' values each time either moves.
package com.crystal.crystalrangeseekbar.interfaces

interface OnRangeSeekbarChangeListener {
    fun valueChanged(minValue: Number, maxValue: Number)
}
