/*
 * Blocking Room access to the flights table of Trip2 rows.
 */
package com.telletra.navigator.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.telletra.navigator.model.Trip2

@Dao
interface FlightDao {

    /**
     * REPLACE removes any row with a clashing key before inserting; returns the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFlight(flight: Trip2): Long

    @Query("SELECT * FROM flights")
    fun getAllFlights(): List<Trip2>

    /**
     * Deletes by primary key and returns the number of rows removed, 0 when none match.
     */
    @Delete
    fun deleteFlight(flight: Trip2): Int
}
