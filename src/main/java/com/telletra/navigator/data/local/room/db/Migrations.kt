/*
 * Holds the Room schema migrations from version 4 through 13 as private Migration objects, each
 * moving the database up one version with raw SQL. Each step assumes the schema left by the step
 * before it, so the steps only work when applied in version order. Some steps add columns or
 * create tables. Others rebuild a table through an auxiliary copy, which creates the new shape,
 * copies the rows, drops the old table and renames the copy. The Migrations object at the end
 * exposes each step through a getter.
 */
package com.telletra.navigator.data.local.room.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * SQLite only accepts ADD COLUMN ... NOT NULL when a default is given, so every existing trip row
 * gets departureJobId and arrivalJobId set to 0.
 */
private val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE trip ADD COLUMN departureJobId INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE trip ADD COLUMN arrivalJobId INTEGER NOT NULL DEFAULT 0")
    }
}

// SQLite cannot alter a table's columns in place, so the table is rebuilt through an auxiliary copy
private val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The new Airport shape has nullable latitude, longitude and countryId, and its countryId
        // has a foreign key to Country that cascades updates of Country.id into this column.
        database.execSQL(
                "CREATE TABLE AirportAux (" +
                        "id INTEGER PRIMARY KEY NOT NULL," +
                        "code TEXT NOT NULL, " +
                        "lastTimeSelected INTEGER NOT NULL, " +
                        "latitude REAL NULL, " +
                        "name TEXT NOT NULL, " +
                        "countryId INTEGER NULL, " +
                        "longitude REAL NULL, " +
                        "FOREIGN KEY (countryId) REFERENCES Country(id) ON UPDATE CASCADE" +
                        ")"
        )
        // Copies each existing row, keeping its id, so anything that refers to an airport by id
        // still matches after the swap.
        database.execSQL("INSERT INTO AirportAux " +
                "(id, code, lastTimeSelected, latitude, lastTimeSelected, name, countryId, longitude) " +
                "SELECT id, code, lastTimeSelected, latitude, lastTimeSelected, name, countryId, longitude " +
                "FROM Airport")
        // The old table has to be dropped before the copy can be renamed to Airport, because the
        // two tables cannot share a name.
        database.execSQL("DROP TABLE Airport")
        database.execSQL("ALTER TABLE AirportAux RENAME TO Airport")
        // Dropping the old table also drops its indexes, so both are created again, and the unique
        // index on code rejects two airports with the same code.
        database.execSQL("CREATE INDEX IF NOT EXISTS index_Airport_countryId on Airport(countryId)")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_Airport_code on Airport(code)")
    }
}

private val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Rebuilds RecentFlight so that tripId is a foreign key to RecentTrip that cascades on
        // update and delete, which means deleting a RecentTrip also removes its recent flights.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS RecentFlightAux (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "flightNumber TEXT NOT NULL, " +
                        "airlineId TEXT NOT NULL, " +
                        "airlineName TEXT NOT NULL, " +
                        "flightDate INTEGER NOT NULL, " +
                        "tripId INTEGER NOT NULL, " +
                        "departureAirportName TEXT NOT NULL, " +
                        "departureAirportCode TEXT NOT NULL, " +
                        "arrivalAirportName TEXT NOT NULL, " +
                        "arrivalAirportCode TEXT NOT NULL, " +
                        "departureTime INTEGER NOT NULL, " +
                        "arrivalTime INTEGER NOT NULL, " +
                        "FOREIGN KEY(tripId) REFERENCES RecentTrip(id) ON UPDATE CASCADE ON DELETE CASCADE" +
                        ")"
        )

        // Copies each row with its original id, so the AUTOINCREMENT key continues from the
        // existing values.
        database.execSQL("INSERT INTO RecentFlightAux " +
                "(id, flightNumber, airlineId, airlineName, flightDate, tripId, departureAirportName, " +
                "departureAirportCode, arrivalAirportName, arrivalAirportCode, departureTime, arrivalTime) " +
                "SELECT id, flightNumber, airlineId, airlineName, flightDate, tripId, departureAirportName, " +
                "departureAirportCode, arrivalAirportName, arrivalAirportCode, departureTime, arrivalTime " +
                "FROM RecentFlight")
        // The drop and rename follow the same order as the Airport rebuild, so the new table takes
        // over the old name.
        database.execSQL("DROP TABLE RecentFlight")
        database.execSQL("ALTER TABLE RecentFlightAux RENAME TO RecentFlight")
    }
}

private val MIGRATION_7_8 = object : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Gives Leg a composite primary key of flightId, departure_airportId and
        // arrival_airportId, so a flight can hold only one leg per airport pair, and deleting a
        // Flight deletes its legs.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS LegAux(" +
                        "flightId INTEGER NOT NULL," +
                        "status TEXT NOT NULL," +
                        "departure_airportId INTEGER NOT NULL," +
                        "departure_date INTEGER NOT NULL," +
                        "departure_scheduled INTEGER NOT NULL," +
                        "departure_actual INTEGER NULL," +
                        "departure_estimated INTEGER NULL," +
                        "arrival_airportId INTEGER NOT NULL," +
                        "arrival_date INTEGER NOT NULL," +
                        "arrival_scheduled INTEGER NOT NULL," +
                        "arrival_actual INTEGER NULL," +
                        "arrival_estimated INTEGER NULL," +
                        "PRIMARY KEY(flightId, departure_airportId ,arrival_airportId)," +
                        "FOREIGN KEY(flightId) REFERENCES Flight(id)  ON DELETE CASCADE" +
                        ")"
        )

        // This is a plain INSERT, so if two old Leg rows share the same key triple, the statement
        // fails with a constraint error and the migration stops.
        database.execSQL("INSERT INTO LegAux " +
                "(flightId, status, departure_airportId, departure_date,departure_scheduled ,departure_actual, " +
                "departure_estimated,arrival_airportId,arrival_date,arrival_scheduled,arrival_actual,arrival_estimated) " +
                "SELECT flightId ,status, departure_airportId, departure_date, departure_scheduled, departure_actual, " +
                "departure_estimated, arrival_airportId, arrival_date,arrival_scheduled, arrival_actual, arrival_estimated " +
                "FROM Leg")
        database.execSQL("DROP TABLE Leg")
        database.execSQL("ALTER TABLE LegAux RENAME TO Leg")
    }
}

private val MIGRATION_8_9 = object : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // IF NOT EXISTS makes both statements no-ops when the indexes are already there, but the
        // unique index cannot be built if duplicate codes exist.
        database.execSQL("CREATE INDEX IF NOT EXISTS index_Airport_countryId on Airport(countryId)")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_Airport_code on Airport(code)")
    }
}

private val MIGRATION_9_10 = object : Migration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Each existing search row gets empty country names and class type, with adult set to 1
        // and child and infant set to 0, so an old search counts as one adult.
        database.execSQL("ALTER TABLE RecentFlightSearch ADD COLUMN departureCountryName TEXT NOT NULL DEFAULT \"\"")
        database.execSQL("ALTER TABLE RecentFlightSearch ADD COLUMN arrivalCountryName TEXT NOT NULL DEFAULT \"\"")
        database.execSQL("ALTER TABLE RecentFlightSearch ADD COLUMN adult INTEGER NOT NULL DEFAULT 1")
        database.execSQL("ALTER TABLE RecentFlightSearch ADD COLUMN child INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE RecentFlightSearch ADD COLUMN infant INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE RecentFlightSearch ADD COLUMN classType TEXT NOT NULL DEFAULT \"\"")
    }
}

/**
 * Adds a DestinationInfo table keyed by airportCode, so each airport code can hold only one
 * destination entry.
 */
private val MIGRATION_10_11 = object : Migration(10, 11) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS DestinationInfo (" +
                    "airportCode TEXT PRIMARY KEY NOT NULL, " +
                    "code TEXT NOT NULL, " +
                    "name TEXT NOT NULL, " +
                    "countryCode TEXT NOT NULL, " +
                    "imagesList TEXT NOT NULL, " +
                    "description TEXT NOT NULL" +
                    ")"
        )
    }
}

/**
 * Adds a HelplineContactListInfo table whose id is assigned by AUTOINCREMENT, with contactList
 * kept as a single text column.
 */
private val MIGRATION_11_12 = object : Migration(11, 12) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS HelplineContactListInfo (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    " airlineCode TEXT NOT NULL, " +
                    "airlineName TEXT NOT NULL, " +
                    "countryCode TEXT NOT NULL, " +
                    "countryName TEXT NOT NULL, " +
                    "contactList TEXT NOT NULL" +
                    ")"
        )
    }
}

/**
 * The primary key is the timestamp, so two notifications stored with the same timestamp value
 * would collide.
 */
private val MIGRATION_12_13 = object : Migration(12, 13) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS PushNotificationInfo (" +
                    "timestamp INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    " title TEXT NOT NULL, " +
                    "message TEXT NOT NULL, " +
                    "notificationType TEXT NOT NULL" +
                    ")"
        )
    }
}

/**
 * Each getter returns the same private instance every time it is read, rather than building a new
 * Migration.
 */
object Migrations {
    val migration4To5: Migration
        get() = MIGRATION_4_5
    val migration5To6: Migration
        get() = MIGRATION_5_6
    val migration6To7: Migration
        get() = MIGRATION_6_7
    val migration7To8: Migration
        get() = MIGRATION_7_8
    val migration8To9: Migration
        get() = MIGRATION_8_9
    val migration9To10: Migration
        get() = MIGRATION_9_10
    val migration10To11: Migration
        get() = MIGRATION_10_11
    val migration11To12: Migration
        get() = MIGRATION_11_12
    val migration12To13: Migration
        get() = MIGRATION_12_13
}
