/*
 * Persists a notification's title, message and type as a Room row whose primary key is the message
 * timestamp.
 */
package com.telletra.navigator.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PushNotificationInfo(
        @PrimaryKey
        val timestamp: Long,  // timestamp of message time
        val title: String,
        val message: String,
        val notificationType: String
)
