/*
 * Two-value enum naming a vertical or horizontal layout direction.
 */
package com.telletra.navigator.orientation

enum class Orientation {
    VERTICAL, HORIZONTAL
}
