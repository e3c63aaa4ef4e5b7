/*
 * Room entity holding one flight search: route names, codes and countries, travel dates, passenger
 * counts by age group and cabin class. lastSearch is the primary key, so each stored search needs
 * a distinct value; arrivalTime alone may be null.
 */
package com.telletra.navigator.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity
data class RecentFlightSearch(
        val departureName: String = "",
        val departureCode: String = "",
        var departureTime: Date = Date(),
        val arrivalName: String = "",
        val arrivalCode: String = "",
        var arrivalTime: Date? = null,
        @PrimaryKey
        val lastSearch: Long = 0,

        val departureCountryName: String = "",
        val arrivalCountryName: String = "",
        var adult: Int = 0,
        val child: Int = 0,
        val infant: Int = 0,
        var classType: String = ""
)
