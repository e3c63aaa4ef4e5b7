/*
 * Pairs a Date with a fixed string that toString returns unchanged.
 */
package com.telletra.navigator.data.model

import java.util.Date

class FormattedDate(val date: Date, private val stringValue: String) {
    override fun toString(): String {
        return stringValue
    }
}
