/*
 * Room data access for the Airport table, used to store, look up by code, update by primary key
 * and search airports.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.data.model.AirportEntity

@Dao
interface AirportDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(airportEntity: AirportEntity) : Long

    @Query("SELECT * FROM Airport WHERE code = :code")
    fun findByCode(code: String) : AirportEntity?

    @Update
    fun update(airportEntity: AirportEntity) : Int

    /**
     * The code must start with the query, while the name may contain it anywhere. An empty query
     * matches every code, so up to ten rows come back in whatever order SQLite picks.
     */
    @Query("SELECT * FROM Airport WHERE code LIKE (:query || '%') OR name LIKE ('%' || :query || '%') LIMIT 10")
    fun search(query: String) : List<AirportEntity>
}
