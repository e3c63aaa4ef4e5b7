/*
 * Fixed set of cabin classes, each pairing an English code with a string resource for display;
 * lookups go by code.
 */
package com.telletra.navigator.data.model

import androidx.annotation.StringRes
import com.telletra.navigator.R

class ClassType(
    val code: String,
    @StringRes val labelRes: Int
) {
    companion object {
        val FIRST = ClassType(code = "First", labelRes = R.string.class_type_first)
        val BUSINESS = ClassType(code = "Business", labelRes = R.string.class_type_business)
        val ECONOMY = ClassType(code = "Economy", labelRes = R.string.class_type_economy)
        val PREMIUM_ECONOMY = ClassType(code = "Premium Economy", labelRes = R.string.premium_economy)

        /**
         * Callers get this order, with premium economy placed before economy rather than in
         * declaration order.
         */
        fun all() = listOf(FIRST, BUSINESS, PREMIUM_ECONOMY, ECONOMY)
        /**
         * Exact, case-sensitive match on the English code; null for anything else.
         */
        fun fromCode(code: String) = all().firstOrNull { code == it.code }
    }
}
