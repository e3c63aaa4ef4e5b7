/*
 * Blocking Room access to the airports table of Airline2 rows, with reads by id, by code, or of
 * every row.
 */
package com.telletra.navigator.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.telletra.navigator.model.Airline2

@Dao
interface AirportDao {

    /**
     * Default conflict strategy aborts, so inserting a clashing key throws.
     */
    @Insert
    fun insertAirport(airport: Airline2): Long

    @Query("SELECT * FROM airports WHERE id = :id")
    fun getAirportById(id: Long): Airline2

    @Query("SELECT * FROM airports")
    fun getAllAirports(): List<Airline2>

    @Query("SELECT * FROM airports WHERE code = :code")
    fun getAirportByCode(code: String): Airline2
}
