package com.telletra.navigator.data.model

import androidx.annotation.StringRes
import com.telletra.navigator.R

class ClassType(
    val description: String,
    @StringRes val titleResId: Int
) {
    companion object {
        val first = ClassType(description = "First", titleResId = R.string.class_type_first)
        val business = ClassType(description = "Business", titleResId = R.string.class_type_business)
        val economy = ClassType(description = "Economy", titleResId = R.string.class_type_economy)
        val premiumEconomy = ClassType(description = "Premium Economy", titleResId = R.string.premium_economy)

        /**
         * This order is the display order, so premium economy sits between business and economy,
         * unlike the declaration order above.
         */
        fun all() = listOf(first, business, premiumEconomy, economy)
        /**
         * Exact, case-sensitive match on the English description; null for anything else.
         */
        fun fromDescription(description: String) = all().firstOrNull { description == it.description }
    }
}
