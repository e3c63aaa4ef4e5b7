/*
 * Room entity for a named trip keyed by id, holding integer job ids for arrival and departure.
 */
package com.telletra.navigator.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Trip2(
        @PrimaryKey
        var id: Long = 0,
        var name: String = "",
        var arrivalJobId: Int = 0,
        var departureJobId: Int = 0
)
