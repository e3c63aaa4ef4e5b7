/*
 * Insert-only Room access for RecentFlight rows, returning the new row id.
 */
package com.telletra.navigator.database.dao

import androidx.room.Dao
import androidx.room.Insert
import com.telletra.navigator.model.RecentFlight

@Dao
interface PreferenceDao {

    @Insert
    fun insertPreference(preference: RecentFlight): Long
}
