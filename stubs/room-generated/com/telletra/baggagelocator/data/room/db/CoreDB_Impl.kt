// Stands in for the CoreDB_Impl that Room's annotation processor (room-compiler) writes for CoreDB:
// this build runs no annotation processing, and Room.databaseBuilder loads "<database>_Impl" by name.
// Tables and statements follow the DAO interfaces in airline/api and the records in airline/model.
package com.telletra.baggagelocator.data.room.db

import android.database.Cursor
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import airline.api.AirlineApi
import airline.api.AirportApi
import airline.api.CountryApi
import airline.model.AirlineRecord
import airline.model.AirportRecord
import airline.model.CountryRecord

class CoreDB_Impl : CoreDB() {

    private val tables = listOf(
        "CREATE TABLE IF NOT EXISTS `Airline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `city` TEXT NOT NULL)",
        "CREATE TABLE IF NOT EXISTS `Airport` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `elevation` INTEGER, `latitude` REAL, `longitude` REAL, `cityId` INTEGER NOT NULL)",
        "CREATE TABLE IF NOT EXISTS `Country` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL)"
    )

    /**
     * Opens through a plain callback at version 1; Room's generated helper also checks a schema
     * identity hash stored in the database, and this one does not.
     */
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) = tables.forEach { db.execSQL(it) }
            // Any version change drops and recreates all three tables, so their rows are lost;
            // Room with no migration and no destructive fallback throws here instead.
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                listOf("Airline", "Airport", "Country").forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
                onCreate(db)
            }
            override fun onOpen(db: SupportSQLiteDatabase) = internalInitInvalidationTracker(db)
        }
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, "Airline", "Airport", "Country")

    /**
     * Deletes with no transaction and no main-thread check, where Room's generated version has
     * both.
     */
    override fun clearAllTables() {
        listOf("Airport", "Country", "Airline").forEach { openHelper.writableDatabase.execSQL("DELETE FROM `$it`") }
    }

    private fun execute(sql: String, vararg args: Any?): Long {
        val statement = compileStatement(sql)
        args.forEachIndexed { i, arg ->
            when (arg) {
                null -> statement.bindNull(i + 1)
                is Long -> statement.bindLong(i + 1, arg)
                is Double -> statement.bindDouble(i + 1, arg)
                else -> statement.bindString(i + 1, arg.toString())
            }
        }
        return statement.executeInsert()
    }

    private fun <T> rows(sql: String, args: Array<Any?>, read: (Cursor) -> T): List<T> {
        val cursor = query(sql, args)
        try {
            val result = ArrayList<T>(cursor.count)
            while (cursor.moveToNext()) result.add(read(cursor))
            return result
        } finally {
            cursor.close()
        }
    }

    private fun Cursor.string(name: String) = getString(getColumnIndexOrThrow(name))
    private fun Cursor.long(name: String) = getLong(getColumnIndexOrThrow(name))
    private fun Cursor.longOrNull(name: String) = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getLong(it) }
    private fun Cursor.doubleOrNull(name: String) = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getDouble(it) }

    private fun airline(c: Cursor) = AirlineRecord(c.long("id")).apply {
        code = c.string("code"); name = c.string("name"); city = c.string("city")
    }

    private fun airport(c: Cursor) = AirportRecord(c.long("id")).apply {
        code = c.string("code"); name = c.string("name"); elevation = c.longOrNull("elevation")
        latitude = c.doubleOrNull("latitude"); longitude = c.doubleOrNull("longitude"); cityId = c.long("cityId")
    }

    private fun country(c: Cursor) = CountryRecord(c.long("id")).apply {
        code = c.string("code"); name = c.string("name")
    }

    private val airlineApi = object : AirlineApi {
        override fun insert(airline: AirlineRecord) = execute(
            "INSERT OR REPLACE INTO `Airline` (`code`,`name`,`city`,`id`) VALUES (?,?,?,nullif(?, 0))",
            airline.code, airline.name, airline.city, airline.id)

        override fun findByCode(code: String) =
            rows("SELECT * FROM Airline WHERE code = ? LIMIT 1", arrayOf(code), ::airline).firstOrNull()

        override fun getAll() = rows("SELECT * FROM Airline", arrayOf(), ::airline)
    }

    private val airportApi = object : AirportApi {
        override fun insert(airport: AirportRecord) = execute(
            "INSERT OR REPLACE INTO `Airport` (`code`,`name`,`elevation`,`latitude`,`longitude`,`cityId`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))",
            airport.code, airport.name, airport.elevation, airport.latitude, airport.longitude, airport.cityId, airport.id)

        // Runs outside a transaction, where Room's generated delete opens one; returns how many
        // rows had the record's id, 0 if none.
        override fun delete(airport: AirportRecord): Int {
            val statement = compileStatement("DELETE FROM `Airport` WHERE `id` = ?")
            statement.bindLong(1, airport.id)
            return statement.executeUpdateDelete()
        }

        override fun search(token: String) = rows(
            "SELECT * FROM Airport WHERE code LIKE (? || '%') OR name LIKE ('%' || ? || '%') LIMIT 10",
            arrayOf(token, token), ::airport)

        override fun findByCode(code: String) =
            rows("SELECT * FROM Airport WHERE code = ? LIMIT 1", arrayOf(code), ::airport).firstOrNull()
    }

    private val countryApi = object : CountryApi {
        override fun insert(country: CountryRecord) = execute(
            "INSERT OR IGNORE INTO `Country` (`code`,`name`,`id`) VALUES (?,?,nullif(?, 0))",
            country.code, country.name, country.id)

        override fun findByCode(code: String) =
            rows("SELECT * FROM Country WHERE code = ? LIMIT 1", arrayOf(code), ::country).firstOrNull()

        override fun findById(id: Long) =
            rows("SELECT * FROM Country WHERE id = ? LIMIT 1", arrayOf(id), ::country).firstOrNull()
    }

    override fun airlineDao(): AirlineApi = airlineApi

    override fun airportDao(): AirportApi = airportApi

    override fun countryDao(): CountryApi = countryApi
}
