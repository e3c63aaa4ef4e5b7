/*
 * Abstract Room database with three DAO accessors, returning AirlineDao, AirportDao and CountryDao
 * in that order.
 */
package com.telletra.caltarix.data.room.db

import androidx.room.RoomDatabase
import app.data.dao.AirlineDao
import app.data.dao.AirportDao
import app.data.dao.CountryDao

abstract class CoreDB : RoomDatabase() {
    abstract fun cacheDao(): AirlineDao
    abstract fun cacheMetaDao(): AirportDao
    abstract fun cacheIndexDao(): CountryDao
}
