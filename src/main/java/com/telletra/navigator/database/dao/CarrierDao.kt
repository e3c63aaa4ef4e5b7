/*
 * Blocking Room access to the carriers table of CityInfo rows: a lookup by code, and an insert
 * that returns the new row id.
 */
package com.telletra.navigator.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.telletra.navigator.model.CityInfo

@Dao
interface CarrierDao {

    @Query("SELECT * FROM carriers WHERE code = :code")
    fun getCarrierByCode(code: String): CityInfo

    @Insert
    fun insertCarrier(carrier: CityInfo): Long

}
