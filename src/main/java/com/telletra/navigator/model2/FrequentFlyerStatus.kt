package com.telletra.navigator.model2

/**
 * One row of FfpListActivity's status list: a level name and its type (FFP_GOLD, FFP_SILVER, FFP_BASE).
 */
data class FrequentFlyerStatus(
    val name: String,
    val type: String
)
