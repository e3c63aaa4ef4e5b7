/*
 * Room access to the trips table of RecentTrip rows. Reads return RecentTripAndFlights wrappers
 * inside a transaction, and the recent-trips query takes its cutoff and limit defaults from the
 * companion.
 */
package com.telletra.navigator.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.telletra.navigator.data.model.RecentTripAndFlights
import com.telletra.navigator.model.RecentTrip
import com.telletra.navigator.util.addDaysFromStart
import java.util.Date

@Dao
interface TripDao {
    // Default values for the queries
    companion object Defaults {
        // Current time shifted back by one day
        private val defaultTime = Date().apply { addDaysFromStart(-1) }.time
        private val defaultLimit = 10
    }

    @Insert
    fun insertTrip(recentFlightSearchedEntity: RecentTrip): Long

    /**
     * Runs the trip query and whatever RecentTripAndFlights loads with it in one transaction, so
     * they are read consistently.
     */
    @Transaction
    @Query(
        "SELECT * FROM trips " +
            "WHERE date > :time " +
            "LIMIT :limit"
    )
    /**
     * Keeps trips whose date is strictly after time, at most limit of them and in no fixed order;
     * limit 10 with 25 newer trips yields 10.
     */
    fun loadRecentTripsAndFlights(
        time: Long = defaultTime,
        limit: Int = defaultLimit
    ): List<RecentTripAndFlights>

    @Transaction
    @Query("SELECT * FROM trips WHERE id = :id")
    fun getTripById(id: Long): RecentTripAndFlights

    @Query("DELETE FROM trips")
    fun clearTrips()
}
