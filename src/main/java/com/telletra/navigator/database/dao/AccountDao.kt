/*
 * Suspending Room access to the accounts table of DestinationInfo rows, where a save replaces any
 * row with a clashing key.
 */
package com.telletra.navigator.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.telletra.navigator.model.DestinationInfo

@Dao
interface AccountDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveAccount(account: DestinationInfo)

    /**
     * Returns at most one row, or null when no id matches.
     */
    @Query("SELECT * FROM accounts WHERE id = :id LIMIT 1")
    suspend fun getAccount(id: String): DestinationInfo?

    @Query("DELETE FROM accounts")
    suspend fun clearAccounts()

}
