/*
 * Builds a database file by hand in the version 9 layout, seeds one trip and one recent flight
 * search, then lets Room open it with the migration chain and checks what the migrated database
 * returns. The raw SQLiteDatabase steps must finish and close the file before Room.databaseBuilder
 * opens the same name, because Room reads the stored version to pick the migrations to run. Reads
 * go through the DAOs of ConciergeDb, so the test fails if a migration from 9 to 13 loses rows,
 * leaves a new column without a value, or produces a table the entities cannot use.
 */
package com.telletra.navigator.data.local.room.db

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import com.telletra.navigator.model.HelplineContactListInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric supplies the application context, its database directory and a working SQLite, so
 * the test runs on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class MigrationsTest {

    /**
     * A version 9 file (before the passenger columns, destination, helpline and notification tables)
     * opened the way LocalRepository opens the database keeps its rows and passes the schema check.
     */
    @Test
    fun `a version 9 database migrates to 13 and keeps its trips and searches`() {
        val context = RuntimeEnvironment.getApplication()
        // getDatabasePath only builds a path; the parent directory is created so
        // openOrCreateDatabase can create the file, which Room later finds under the same name.
        val file = context.getDatabasePath("conciergeDb-v9").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            // The CREATE statements give every table its version 9 columns, keys and indexes, so
            // the migrations run against the layout they start from.
            execSQL("CREATE TABLE `Trip` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `arrivalJobId` INTEGER NOT NULL, `departureJobId` INTEGER NOT NULL)")
            execSQL("CREATE TABLE `Airline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `code` TEXT NOT NULL, `logo` TEXT NOT NULL)")
            execSQL("CREATE TABLE `Airport` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `code` TEXT NOT NULL, `countryId` INTEGER, `latitude` REAL, `longitude` REAL, `lastTimeSelected` INTEGER NOT NULL, FOREIGN KEY(`countryId`) REFERENCES `Country`(`id`) ON UPDATE CASCADE ON DELETE NO ACTION )")
            execSQL("CREATE UNIQUE INDEX `index_Airport_code` ON `Airport` (`code`)")
            execSQL("CREATE INDEX `index_Airport_countryId` ON `Airport` (`countryId`)")
            execSQL("CREATE TABLE `Country` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `code` TEXT NOT NULL)")
            execSQL("CREATE UNIQUE INDEX `index_Country_code` ON `Country` (`code`)")
            execSQL("CREATE TABLE `Flight` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `flightNumber` TEXT NOT NULL, `creationDate` INTEGER NOT NULL, `numberOfLegs` INTEGER NOT NULL, `airlineId` INTEGER NOT NULL, `tripId` INTEGER NOT NULL, `cabinClass` TEXT NOT NULL, `confirmationNumber` TEXT NOT NULL, `frequentFlyerProgram` TEXT NOT NULL, `frequentFlyerStatus` TEXT NOT NULL, FOREIGN KEY(`airlineId`) REFERENCES `Airline`(`id`) ON UPDATE CASCADE ON DELETE NO ACTION , FOREIGN KEY(`tripId`) REFERENCES `Trip`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            execSQL("CREATE INDEX `index_Flight_airlineId` ON `Flight` (`airlineId`)")
            execSQL("CREATE TABLE `Leg` (`flightId` INTEGER NOT NULL, `status` TEXT NOT NULL, `departure_airportId` INTEGER NOT NULL, `departure_date` INTEGER NOT NULL, `departure_scheduled` INTEGER NOT NULL, `departure_actual` INTEGER, `departure_estimated` INTEGER, `arrival_airportId` INTEGER NOT NULL, `arrival_date` INTEGER NOT NULL, `arrival_scheduled` INTEGER NOT NULL, `arrival_actual` INTEGER, `arrival_estimated` INTEGER, PRIMARY KEY(`flightId`, `departure_airportId`, `arrival_airportId`), FOREIGN KEY(`flightId`) REFERENCES `Flight`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            execSQL("CREATE TABLE `RecentTrip` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL)")
            execSQL("CREATE TABLE `RecentFlight` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `flightNumber` TEXT NOT NULL, `airlineId` TEXT NOT NULL, `airlineName` TEXT NOT NULL, `flightDate` INTEGER NOT NULL, `tripId` INTEGER NOT NULL, `departureAirportName` TEXT NOT NULL, `departureAirportCode` TEXT NOT NULL, `arrivalAirportName` TEXT NOT NULL, `arrivalAirportCode` TEXT NOT NULL, `departureTime` INTEGER NOT NULL, `arrivalTime` INTEGER NOT NULL, FOREIGN KEY(`tripId`) REFERENCES `RecentTrip`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            execSQL("CREATE TABLE `RecentFlightSearch` (`departureName` TEXT NOT NULL, `departureCode` TEXT NOT NULL, `departureTime` INTEGER NOT NULL, `arrivalName` TEXT NOT NULL, `arrivalCode` TEXT NOT NULL, `arrivalTime` INTEGER, `lastSearch` INTEGER NOT NULL, PRIMARY KEY(`departureCode`, `arrivalCode`))")
            execSQL("CREATE TABLE `Timezone` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `airportCode` TEXT NOT NULL, `timezoneInfo` TEXT NOT NULL)")
            execSQL("CREATE TABLE `CityInfo` (`airportCode` TEXT NOT NULL, `cityName` TEXT NOT NULL, `cityId` TEXT NOT NULL, `cityInfoType` TEXT NOT NULL, `cityBlurb` TEXT NOT NULL, PRIMARY KEY(`airportCode`))")
            // Trip 7 is the row the first assertion reads back by its name.
            execSQL("INSERT INTO Trip (id, name, arrivalJobId, departureJobId) VALUES (7, 'Lisbon', 0, 0)")
            // This layout has no adult column, so the adult value of 1 asserted later must be
            // supplied by the migrations.
            execSQL("INSERT INTO RecentFlightSearch VALUES ('Oslo', 'OSL', 100, 'Lisbon', 'LIS', NULL, ${System.currentTimeMillis()})")
            // Setting version writes SQLite's user_version, which Room reads as the schema
            // version, so opening at 13 runs migration9To10 through migration12To13 in that order;
            // the earlier migrations in the list end at or below 9 and are not used on this path.
            version = 9
            close()
        }

        // allowMainThreadQueries lets the non-suspending DAO calls below run on the test thread,
        // which Room would otherwise refuse.
        val db = Room.databaseBuilder(context, ConciergeDb::class.java, "conciergeDb-v9").addMigrations(
            Migrations.migration4To5, Migrations.migration5To6, Migrations.migration6To7, Migrations.migration7To8,
            Migrations.migration8To9, Migrations.migration9To10, Migrations.migration10To11,
            Migrations.migration11To12, Migrations.migration12To13
        ).allowMainThreadQueries().build()

        assertEquals(listOf("Lisbon"), db.tripDao.getAllFlights().map { it.name })
        // single() also fails the test if the migration duplicated or dropped the search.
        val search = db.carrierDao.getAlerts(0, 10).single()
        assertEquals(Triple("OSL", "LIS", 1), Triple(search.departureCode, search.arrivalCode, search.adult))
        runBlocking {
            // The helpline table exists only after migration; saving and reading back a contact
            // list checks both the new table and the storing of the list in a column.
            db.destinationInfoDao.saveBooking(HelplineContactListInfo(airlineCode = "TP", countryCode = "PT", contactList = arrayListOf("+351")))
            assertEquals(arrayListOf("+351"), db.destinationInfoDao.getBookingsByCode("TP").single().contactList)
        }
        db.close()
    }
}
