/*
 * Room entity pairing a trip id with its creation date, defaulting to construction time.
 */
package com.telletra.navigator.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity
data class RecentTrip(
        @PrimaryKey
        val id: Long = 0,
        var creationDate: Date = Date()
)
