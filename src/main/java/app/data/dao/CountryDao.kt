/*
 * Room data access for the Country table. An insert that clashes with an existing key is skipped
 * and returns -1. Lookups fetch one row by id or by code.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.data.model.CountryEntity

@Dao
interface CountryDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(countryEntity: CountryEntity) : Long

    @Query("SELECT * FROM Country WHERE id = :id LIMIT 1")
    fun findById(id: Long): CountryEntity?

    @Query("SELECT * FROM Country WHERE code = :code LIMIT 1")
    fun findByCode(code: String): CountryEntity?
}
