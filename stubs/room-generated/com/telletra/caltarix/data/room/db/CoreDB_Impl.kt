// Stands in for the CoreDB_Impl that Room's annotation processor (room-compiler) writes for CoreDB:
// this build runs no annotation processing, and Room.databaseBuilder loads "<database>_Impl" by name.
// Tables and statements follow the annotations of app/data/model/*Entity and app/data/dao/*Dao.
package com.telletra.caltarix.data.room.db

import android.database.Cursor
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.data.dao.AirlineDao
import app.data.dao.AirportDao
import app.data.dao.CountryDao
import app.data.model.AirlineEntity
import app.data.model.AirportEntity
import app.data.model.CountryEntity

class CoreDB_Impl : CoreDB() {

    private val tables = listOf(
        "CREATE TABLE IF NOT EXISTS `Airline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `code` TEXT NOT NULL, `country` TEXT NOT NULL)",
        "CREATE TABLE IF NOT EXISTS `Country` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `code` TEXT NOT NULL)",
        "CREATE UNIQUE INDEX IF NOT EXISTS `index_Country_name_code` ON `Country` (`name`, `code`)",
        "CREATE TABLE IF NOT EXISTS `Airport` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `code` TEXT NOT NULL, `countryId` INTEGER, `latitude` REAL, `longitude` REAL, `cityId` INTEGER NOT NULL, FOREIGN KEY(`countryId`) REFERENCES `Country`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )",
        "CREATE UNIQUE INDEX IF NOT EXISTS `index_Airport_code_countryId` ON `Airport` (`code`, `countryId`)",
        "CREATE INDEX IF NOT EXISTS `index_Airport_countryId` ON `Airport` (`countryId`)"
    )

    /**
     * Opens through a plain callback at version 1, without the schema identity-hash check that
     * Room's generated helper makes.
     */
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) = tables.forEach { db.execSQL(it) }
            // Any version change drops and recreates the tables and their rows; Room throws here
            // unless a migration or destructive fallback is set.
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                listOf("Airport", "Country", "Airline").forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
                onCreate(db)
            }
            override fun onOpen(db: SupportSQLiteDatabase) {
                db.execSQL("PRAGMA foreign_keys = ON")
                internalInitInvalidationTracker(db)
            }
        }
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, "Airline", "Airport", "Country")

    /**
     * Foreign keys stay enforced and no transaction is opened, where Room's generated version
     * defers or switches them off inside a transaction; deleting Airport before Country keeps ON
     * DELETE RESTRICT satisfied.
     */
    override fun clearAllTables() {
        listOf("Airport", "Country", "Airline").forEach { openHelper.writableDatabase.execSQL("DELETE FROM `$it`") }
    }

    private fun execute(sql: String, insert: Boolean, vararg args: Any?): Long {
        val statement = compileStatement(sql)
        args.forEachIndexed { i, arg ->
            when (arg) {
                null -> statement.bindNull(i + 1)
                is Long -> statement.bindLong(i + 1, arg)
                is Double -> statement.bindDouble(i + 1, arg)
                else -> statement.bindString(i + 1, arg.toString())
            }
        }
        return if (insert) statement.executeInsert() else statement.executeUpdateDelete().toLong()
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

    private fun airline(c: Cursor) = AirlineEntity(c.long("id")).apply {
        name = c.string("name"); code = c.string("code"); country = c.string("country")
    }

    private fun airport(c: Cursor) = AirportEntity(c.long("id")).apply {
        name = c.string("name"); code = c.string("code"); countryId = c.longOrNull("countryId")
        latitude = c.doubleOrNull("latitude"); longitude = c.doubleOrNull("longitude"); cityId = c.long("cityId")
    }

    private fun country(c: Cursor) = CountryEntity(c.long("id")).apply {
        name = c.string("name"); code = c.string("code")
    }

    private val airlineDao = object : AirlineDao {
        override fun insert(airlineEntity: AirlineEntity) = execute(
            "INSERT OR REPLACE INTO `Airline` (`name`,`code`,`country`,`id`) VALUES (?,?,?,nullif(?, 0))", true,
            airlineEntity.name, airlineEntity.code, airlineEntity.country, airlineEntity.id)

        override fun getAll() = rows("SELECT * FROM Airline", arrayOf(), ::airline)
    }

    private val airportDao = object : AirportDao {
        override fun insert(airportEntity: AirportEntity) = execute(
            "INSERT OR REPLACE INTO `Airport` (`name`,`code`,`countryId`,`latitude`,`longitude`,`cityId`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))", true,
            airportEntity.name, airportEntity.code, airportEntity.countryId, airportEntity.latitude,
            airportEntity.longitude, airportEntity.cityId, airportEntity.id)

        override fun findByCode(code: String) =
            rows("SELECT * FROM Airport WHERE code = ?", arrayOf(code), ::airport).firstOrNull()

        override fun update(airportEntity: AirportEntity) = execute(
            "UPDATE OR ABORT `Airport` SET `name` = ?,`code` = ?,`countryId` = ?,`latitude` = ?,`longitude` = ?,`cityId` = ?,`id` = ? WHERE `id` = ?", false,
            airportEntity.name, airportEntity.code, airportEntity.countryId, airportEntity.latitude,
            airportEntity.longitude, airportEntity.cityId, airportEntity.id, airportEntity.id).toInt()

        override fun search(query: String) = rows(
            "SELECT * FROM Airport WHERE code LIKE (? || '%') OR name LIKE ('%' || ? || '%') LIMIT 10",
            arrayOf(query, query), ::airport)
    }

    private val countryDao = object : CountryDao {
        override fun insert(countryEntity: CountryEntity) = execute(
            "INSERT OR IGNORE INTO `Country` (`name`,`code`,`id`) VALUES (?,?,nullif(?, 0))", true,
            countryEntity.name, countryEntity.code, countryEntity.id)

        override fun findById(id: Long) =
            rows("SELECT * FROM Country WHERE id = ? LIMIT 1", arrayOf(id), ::country).firstOrNull()

        override fun findByCode(code: String) =
            rows("SELECT * FROM Country WHERE code = ? LIMIT 1", arrayOf(code), ::country).firstOrNull()
    }

    override fun cacheDao(): AirlineDao = airlineDao

    override fun cacheMetaDao(): AirportDao = airportDao

    override fun cacheIndexDao(): CountryDao = countryDao
}
