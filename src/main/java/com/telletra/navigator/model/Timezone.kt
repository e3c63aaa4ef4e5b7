/*
 * Room entity mapping an airport code to its timezoneInfo string, keyed by id.
 */
package com.telletra.navigator.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Timezone(
        @PrimaryKey
        val id: Long = 0,
        val airportCode: String = "",
        val timezoneInfo: String = ""
)
