/*
 * Mutable country record whose data-class equality compares id, name and code together.
 */
package com.telletra.navigator.model

data class Country2 (
        var id: Long = 0,
        var name: String = "",
        var code: String = "") {
}
