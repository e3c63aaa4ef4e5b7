/*
 * Two-value enum naming a layout direction.
 */
package app.state

enum class Orientation {
    HORIZONTAL,
    VERTICAL
}
