/*
 * Blocking Room access to the journeys table of Airport2 rows: insert-or-replace, update, reads by
 * id, code, name pattern or page, and a full wipe.
 */
package com.telletra.navigator.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.telletra.navigator.model.Airport2

@Dao
interface JourneyDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertJourney(journey: Airport2): Long

    @Query("SELECT * FROM journeys WHERE id = :id")
    fun getJourneyById(id: Long): Airport2

    /**
     * page is the page size and id the zero-based page index: page 20 with id 3 skips 60 rows and
     * returns up to 20; without ORDER BY the rows per page are not fixed.
     */
    @Query("SELECT * FROM journeys LIMIT :page OFFSET (:id * :page)")
    fun getJourneysPage(page: Long, id: Int): List<Airport2>

    @Update
    fun updateJourney(journey: Airport2): Int

    /**
     * The caller supplies any % or _ wildcards; a bare name matches whole values only, ignoring
     * ASCII case as SQLite LIKE does.
     */
    @Query("SELECT * FROM journeys WHERE name LIKE :name")
    fun getJourneysByCode(name: String): List<Airport2>

    @Query("SELECT * FROM journeys WHERE code = :code")
    fun getJourneyByCode(code: String): Airport2

    @Query("DELETE FROM journeys")
    fun deleteAllJourneys()

}
