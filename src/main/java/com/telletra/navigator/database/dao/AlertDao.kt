/*
 * Blocking Room access to the alerts table of RecentFlightSearch rows, with reads and deletes
 * keyed by travelerId.
 */
package com.telletra.navigator.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.telletra.navigator.model.RecentFlightSearch

@Dao
interface AlertDao {

    @Insert
    fun insertAlert(preference: RecentFlightSearch): Long

    /**
     * Returns at most count rows for the traveler, in no fixed order because there is no ORDER BY;
     * count 5 with 8 stored rows gives 5.
     */
    @Query("SELECT * FROM alerts WHERE travelerId = :userId LIMIT :count")
    fun getAlerts(userId: Long, count: Int): List<RecentFlightSearch>

    @Query("DELETE FROM alerts")
    fun clearAlerts()

    @Query("DELETE FROM alerts WHERE travelerId = :userId")
    fun deleteAlert(userId: Long)
}
