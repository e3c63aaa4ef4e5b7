/*
 * Blocking Room access to the aircrafts table of Country2 rows, looked up by id or code.
 */
package com.telletra.navigator.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.telletra.navigator.model.Country2

@Dao
interface AircraftDao {

    @Query("SELECT * FROM aircrafts WHERE id = :id")
    fun getAircraftById(id: Long): Country2

    /**
     * Default conflict strategy aborts, so a clashing key throws; returns the new row id.
     */
    @Insert
    fun insertAircraft(aircraft: Country2): Long

    @Query("SELECT * FROM aircrafts WHERE code = :code")
    fun getAircraftByCode(code: String): Country2

}
