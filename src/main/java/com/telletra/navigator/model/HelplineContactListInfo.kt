package com.telletra.navigator.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.telletra.navigator.converter.Converters

/**
 * Room cannot store a list column directly, so contactList is persisted through Converters.
 */
@Entity
data class HelplineContactListInfo(
        @PrimaryKey
        val id: Int = 0,
        val airlineCode: String = "",
        val airlineName: String = "",
        val countryCode: String = "",
        val countryName: String = "",

        @TypeConverters(Converters::class)
        val contactList: ArrayList<String> = ArrayList()
)
