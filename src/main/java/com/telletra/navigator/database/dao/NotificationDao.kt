/*
 * Suspending Room access to the notifications table of PushNotificationInfo rows: read all, save
 * with replace on key clash, delete by id.
 */
package com.telletra.navigator.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.telletra.navigator.model.PushNotificationInfo

@Dao
interface NotificationDao {

    /**
     * Room returns an empty list rather than null when the table has no rows.
     */
    @Query("SELECT * FROM notifications")
    suspend fun getNotifications(): List<PushNotificationInfo>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveNotification(notification: PushNotificationInfo)

    /**
     * Deleting an id that is not present changes nothing.
     */
    @Query("DELETE FROM notifications WHERE id = :id")
    suspend fun deleteNotification(id: Long)

}
