/*
 * Room type converters that store dates as epoch-millisecond longs and string lists as Gson JSON
 * text.
 */
package com.telletra.navigator.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

class Converters {

    @TypeConverter
    fun toDate(timestamp: Long?): Date? {
        // A stored 0 reads back as null rather than the epoch date, which pairs with toTimestamp
        // writing null dates as 0.
        return if (timestamp == null || timestamp == 0L) null else Date(timestamp)
    }

    @TypeConverter
    fun toTimestamp(date: Date?): Long? {
        // Never returns null: a null date becomes 0L.
        return date?.time ?: 0L
    }

    @TypeConverter
    fun parseStringList(data: String?): ArrayList<String> {
        val type = object : TypeToken<ArrayList<String>>() {}.type
        // Gson yields null for null input, so a missing column becomes an empty list.
        return Gson().fromJson<ArrayList<String>>(data, type) ?: ArrayList()
    }

    @TypeConverter
    fun toJsonString(list: ArrayList<String>?): String {
        return Gson().toJson(list)
    }
}
