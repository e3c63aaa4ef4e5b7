// Stands in for com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener (library not served):
// told the thumb's value each time it moves.
package com.crystal.crystalrangeseekbar.interfaces

interface OnSeekbarChangeListener {
    fun valueChanged(value: Number)
}
