/*
 * Suspending Room access to the bookings table of HelplineContactListInfo rows, where a save
 * replaces any row with a clashing key.
 */
package com.telletra.navigator.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.telletra.navigator.model.HelplineContactListInfo

@Dao
interface BookingDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveBooking(journey: HelplineContactListInfo)

    /**
     * The code argument is matched against the loyalty column; every match is returned, or an
     * empty list.
     */
    @Query("SELECT * FROM bookings WHERE loyalty = :code")
    suspend fun getBookingsByCode(code: String): List<HelplineContactListInfo>

    @Query("DELETE FROM bookings")
    suspend fun clearBookings()

}
