/*
 * Pairs a bag's current status with the list of statuses along its route, which is empty by
 * default.
 */
package com.telletra.baggagelocator.data.model

data class BaggageInfo(
    var currentBagStatus: BagStatus = BagStatus(),
    var route: List<BagStatus> = listOf()
)
