/*
 * Blocking Room access to the airport_timezones table of Timezone rows: a single-row insert
 * returning its row id, and an unfiltered read of every row.
 */
package com.telletra.navigator.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.telletra.navigator.model.Timezone

@Dao
interface AirportTimezoneDao {

    @Insert
    fun insertAirportTimezone(airportTimezone: Timezone): Long

    @Query("SELECT * FROM airport_timezones")
    fun getAllAirportTimezones(): List<Timezone>
}
