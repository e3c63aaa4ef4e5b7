/*
 * Room data access for the Airline table: inserts one airline, replacing any row with the same id,
 * and reads every stored row.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.data.model.AirlineEntity

@Dao
interface AirlineDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(airlineEntity: AirlineEntity) : Long

    @Query("SELECT * FROM Airline")
    fun getAll() : List<AirlineEntity>
}
