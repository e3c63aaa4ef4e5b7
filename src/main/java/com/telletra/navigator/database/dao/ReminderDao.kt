/*
 * Blocking Room access to the reminders table of Leg2 rows: insert, and read every reminder whose
 * flightId matches.
 */
package com.telletra.navigator.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.telletra.navigator.model.Leg2

@Dao
interface ReminderDao {

    @Insert
    fun insertReminder(reminder: Leg2): Long

    @Query("SELECT * FROM reminders WHERE flightId = :flightId")
    fun getRemindersForFlight(flightId: Long): List<Leg2>
}
