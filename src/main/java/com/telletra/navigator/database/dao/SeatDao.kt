/*
 * Blocking Room access to the seats table of Flight2 rows.
 */
package com.telletra.navigator.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.telletra.navigator.model.Flight2

@Dao
interface SeatDao {

    @Insert
    fun insertSeat(seat: Flight2): Long

    /**
     * The flightId argument is matched against the bookingId column.
     */
    @Query("SELECT * FROM seats WHERE bookingId = :flightId")
    fun getSeatsForBooking(flightId: Long): List<Flight2>

    /**
     * Updates by primary key and returns the rows changed, 0 when none match.
     */
    @Update
    fun updateSeat(seat: Flight2): Int
}
