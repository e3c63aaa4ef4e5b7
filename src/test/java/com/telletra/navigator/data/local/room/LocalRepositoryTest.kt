/*
 * Exercises LocalRepository over ConciergeDb: trips, flight searches, helpline contacts, push
 * notifications, airlines, airports, city and destination info, and tracked trips. It also covers
 * the 12 to 13 schema migration. The same repository instance and its rows outlive each test, so
 * tests use their own codes and filter reads down to their own rows. The migration test works on
 * its own database files, through Room and the platform SQLite API directly.
 */
package com.telletra.navigator.data.local.room

import com.telletra.navigator.data.model.Airline
import com.telletra.navigator.data.model.Airport
import com.telletra.navigator.data.model.AirportImages
import com.telletra.navigator.data.model.Country
import com.telletra.navigator.data.model.Flight
import com.telletra.navigator.data.model.FlightStop
import com.telletra.navigator.data.model.HelplineContactList
import com.telletra.navigator.data.model.Leg
import com.telletra.navigator.data.model.PushNotificationModel
import com.telletra.navigator.data.model.RecentTripAndFlights
import com.telletra.navigator.data.model.Trip
import com.telletra.navigator.model.CityInfo
import com.telletra.navigator.model.RecentFlight
import com.telletra.navigator.model.RecentFlightSearch
import com.telletra.navigator.model.RecentTrip
import com.telletra.navigator.util.sortedLegs
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import com.telletra.navigator.data.local.room.db.ConciergeDb
import com.telletra.navigator.data.local.room.db.Migrations
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The repository as the screens use it, over ConciergeDb on Robolectric's SQLite. The repository is
 * one per process, so each test works with codes of its own.
 */
@RunWith(RobolectricTestRunner::class)
class LocalRepositoryTest {

    /**
     * Shared singleton: rows saved by one test may still be there in the next.
     */
    private val repository = LocalRepository.instance
    /**
     * 3,600,000 ms. The times below are offsets from now in these units.
     */
    private val hour = TimeUnit.HOURS.toMillis(1)

    /**
     * The country code is the first two letters of the country name, upper-cased: Norway gives NO,
     * Switzerland gives SW.
     */
    private fun airport(code: String, name: String, country: String) =
        Airport(code = code, name = name, country = Country(name = country, code = country.take(2).uppercase()))

    /**
     * Each leg has the status scheduled and only scheduled times at both stops.
     */
    private fun leg(from: Airport, to: Airport, departure: Long, arrival: Long) =
        Leg("scheduled", FlightStop(scheduled = Date(departure), airport = from), FlightStop(scheduled = Date(arrival), airport = to))

    @Test
    fun `a trip with two flights is saved, read back as upcoming with its legs, and deleted`() {
        // A day ahead of now.
        val start = System.currentTimeMillis() + 24 * hour
        val zrh = airport("ZRH", "Zurich", "Switzerland")
        val fra = airport("FRA", "Frankfurt", "Germany")
        val jfk = airport("JFK", "New York Kennedy", "United States")
        // Outbound runs ZRH to FRA from start to start+1h, then FRA to JFK from start+3h to
        // start+11h. Inbound runs JFK to ZRH from start+72h to start+80h.
        val outbound = Flight(flightNumber = "400", airline = Airline(name = "Lufthansa", code = "LH"),
            legs = mutableListOf(leg(zrh, fra, start, start + hour), leg(fra, jfk, start + 3 * hour, start + 11 * hour)))
        val inbound = Flight(flightNumber = "17", airline = Airline(name = "Swiss", code = "LX"),
            legs = mutableListOf(leg(jfk, zrh, start + 72 * hour, start + 80 * hour)))
        val trip = Trip(name = "New York", flights = mutableListOf(outbound, inbound))

        repository.saveTripWithFlights(trip)

        // TripListPresenter shows getPastTrips() as the upcoming trips
        val upcoming = repository.getPastTrips().single { it.name == "New York" }
        // The trip appears in getPastTrips but not in getPendingTrips.
        assertTrue(repository.getPendingTrips().none { it.name == "New York" })
        assertEquals(listOf("400", "17"), upcoming.flights.map { it.flightNumber })
        val first = upcoming.flights[0]
        assertEquals("LH", first.airline.code)
        // the leg query has no order; the screens show legs through sortedLegs()
        val legs = first.sortedLegs()
        assertEquals(listOf("ZRH" to "FRA", "FRA" to "JFK"), legs.map { it.departure.airport.code to it.arrival.airport.code })
        assertEquals(Date(start + 11 * hour), legs[1].arrival.scheduled)
        assertEquals("Germany", legs[0].arrival.airport.country?.name)

        // the summary of a flight with two legs runs from the first departure to the last arrival
        val summary = repository.toFlightSummary(first)
        assertEquals("ZRH" to "JFK", summary.departureAirportCode to summary.arrivalAirportCode)
        // The summary runs from start to start+11h, the first leg's departure and the second leg's
        // arrival, leaving out the 2 h stop in FRA.
        assertEquals(Date(start) to Date(start + 11 * hour), summary.departureTime to summary.arrivalTime)

        // saveTrip on the read-back trip is expected to report one row and take the trip out of
        // getPastTrips.
        assertEquals(1, repository.saveTrip(upcoming))
        assertTrue(repository.getPastTrips().none { it.name == "New York" })
    }

    @Test
    fun `recent flight searches keep the newest of the last fifteen days`() {
        val now = System.currentTimeMillis()
        fun search(from: String, to: String, at: Long) =
            RecentFlightSearch(departureCode = from, arrivalCode = to, departureTime = Date(at), lastSearch = at)
        // Starts from an empty search history, since the shared repository may hold searches from
        // other tests.
        repository.clearFlightSearches()
        // Twenty days old, so beyond the fifteen-day window and not listed.
        repository.saveFlightSearch(search("OLD", "ONE", now - TimeUnit.DAYS.toMillis(20)))
        (1..6).forEach { repository.saveFlightSearch(search("S$it", "DST", now - it * hour)) }

        val searches = repository.recentFlightSearches

        // Six searches, S1 to S6, made 1 to 6 h ago. Only five come back, newest first, so S6 and
        // OLD drop out.
        assertEquals(listOf("S1", "S2", "S3", "S4", "S5"), searches.map { it.departureCode })
        assertEquals(Date(now - hour), searches[0].departureTime)
        // Saving S1 to DST again does not add a row: the list still has five entries with S1
        // first.
        repository.saveFlightSearch(search("S1", "DST", now))
        assertEquals(listOf("S1", "S2", "S3", "S4", "S5"), repository.recentFlightSearches.map { it.departureCode })
    }

    @Test
    fun `helpline contacts and push notifications are saved and listed`() = runBlocking {
        repository.insertHelplineContact(HelplineContactList("Alpine Air", "AP", "Austria", "AT", arrayListOf("+43 1 000", "+43 1 001")))
        repository.insertHelplineContact(HelplineContactList("Alpine Air", "AP", "Italy", "IT", arrayListOf("+39 2 000")))
        repository.insertHelplineContact(HelplineContactList("Other", "OT", "France", "FR", arrayListOf("+33 1 000")))
        repository.insertPushNotification(PushNotificationModel("Gate change", "Now B12", "gate", 1_600_000_000L))
        repository.insertPushNotification(PushNotificationModel("Boarding", "Board now", "boarding", 1_600_000_060L))

        val contacts = repository.getAllHelplineListByAirline("AP")!!
        val notifications = repository.getPushNotificationList()!!
        // The list read just before the delete is kept for the checks below.
        repository.deletePushNotification(1_600_000_000L)

        // Contacts are selected by airline code, so OT's entry is left out. Country codes are
        // sorted before comparing.
        assertEquals(listOf("AT", "IT"), contacts.map { it.countryCode }.sorted())
        assertEquals(arrayListOf("+43 1 000", "+43 1 001"), contacts.single { it.countryCode == "AT" }.contactList)
        // timestamp / 100 == 16,000,000 picks this test's two entries: integer division turns both
        // 1,600,000,000 and 1,600,000,060 into 16,000,000, while entries from other tests are
        // dropped.
        assertEquals(setOf("Gate change" to "gate", "Boarding" to "boarding"), notifications.filter { it.timestamp / 100 == 16_000_000L }.map { it.title to it.notificationType }.toSet())
        // After deleting by timestamp 1,600,000,000, only the 1,600,000,060 entry of the two is
        // left.
        assertEquals(listOf(1_600_000_060L), repository.getPushNotificationList()!!.map { it.timestamp }.filter { it / 100 == 16_000_000L })
    }

    @Test
    fun `airlines and airports are found by code and by search text`() {
        // insertAirlines takes any number of airlines and is expected to report true.
        assertTrue(repository.insertAirlines(Airline(name = "Nordic Wings", code = "NW"), Airline(name = "Coastal", code = "CQ")))
        repository.saveAirports(airport("OSL", "Oslo Gardermoen", "Norway"), airport("BGO", "Bergen Flesland", "Norway"),
            airport("LIS", "Lisbon", "Portugal"))

        assertEquals("Nordic Wings", repository.getAirlineByCode("NW")?.name)
        assertNull(repository.getAirlineByCode("XX"))
        assertTrue(repository.airlines.map { it.code }.containsAll(listOf("NW", "CQ")))
        // Search matches part of the name regardless of case: garder finds Oslo Gardermoen, and
        // lis finds Lisbon.
        assertEquals(listOf("OSL"), repository.searchAirports("garder")!!.map { it.code })
        assertEquals(listOf("LIS"), repository.searchAirports("lis")!!.map { it.code })
        // norw matches neither airport name, so both Norway airports are found through their
        // country name.
        assertEquals(listOf("BGO", "OSL"), repository.searchAirports("norw")!!.map { it.code })
        // The country saved with the Norway airports is found by its derived code, NO.
        assertEquals("NO", repository.getCountryByCode("NO")?.code)
    }

    @Test
    fun `city info is kept as first stored and destination info is replaced per airport`() = runBlocking {
        // OPO is saved twice, but the second save does not replace the first blurb.
        repository.saveCityInfo(CityInfo("OPO", "Porto", "c1", "city", "first"))
        repository.saveCityInfo(CityInfo("OPO", "Porto", "c1", "city", "second"))
        repository.insertDestinationInfo(AirportImages("OPO", "OPO", "Porto", "PT", arrayListOf("a.jpg"), "old"))
        // The second destination row for OPO replaces the first, with both its description and its
        // image list.
        repository.insertDestinationInfo(AirportImages("OPO", "OPO", "Porto", "PT", arrayListOf("b.jpg", "c.jpg"), "new"))

        assertEquals("first", repository.getCityInfo("OPO")?.cityBlurb)
        assertNull(repository.getCityInfo("XXX"))
        val destination = repository.getDestinationInfoByAirportCode("OPO")!!
        assertEquals("new" to arrayListOf("b.jpg", "c.jpg"), destination.description to destination.imagesList)
    }

    @Test
    fun `an airport picked again is updated in place and listed among the recent airports`() {
        repository.saveAirports(airport("HEL", "Helsinki Vantaa", "Finland"))
        // Found by vantaa in the name; single() fails if more than one row matches.
        val stored = repository.searchAirports("vantaa")!!.single()
        // Not recent yet, because lastTimeSelected has not been set.
        assertTrue(repository.getRecentAirports()!!.none { it.code == "HEL" })

        stored.lastTimeSelected = System.currentTimeMillis()
        repository.saveAirports(stored)

        // The id is the same as before, so saving the picked airport updated its row instead of
        // adding a new one.
        assertEquals(listOf(stored.id), repository.getRecentAirports()!!.filter { it.code == "HEL" }.map { it.id })
        // HEL as search text matches the code, and the country is still attached after the update.
        assertEquals("Finland", repository.searchAirports("HEL")!!.single().country?.name)
    }

    @Test
    fun `a tracked trip is stored with its flights and listed until the trips are cleared`() {
        fun flight(number: String, from: String, to: String) =
            RecentFlight(flightNumber = number, airlineId = "LH", departureAirportCode = from, arrivalAirportCode = to)
        // saveTrackedTrip returns the id of the new trip.
        val tripId = repository.saveTrackedTrip(RecentTripAndFlights(RecentTrip(creationDate = Date()),
            mutableListOf(flight("400", "FRA", "JFK"), flight("401", "JFK", "FRA"))))

        val tracked = repository.trackedTrips.single { it.trip.id == tripId }
        assertEquals(listOf("FRA" to "JFK", "JFK" to "FRA"), tracked.flights.map { it.departureAirportCode to it.arrivalAirportCode })
        // Each stored flight carries that id as its tripId.
        assertEquals(listOf(tripId, tripId), repository.getTrackedTrip(tripId).flights.map { it.tripId })
        // clearTrips removes every tracked trip, not only this test's, so the list is empty
        // afterwards.
        repository.clearTrips()
        assertTrue(repository.trackedTrips.isEmpty())
    }

    @Test
    fun `a database of schema 12 opens through the migrations and keeps its rows`() {
        val context = RuntimeEnvironment.getApplication()
        // schema 13 as the app creates it, less the table that 12 -> 13 adds
        val fresh = Room.databaseBuilder(context, ConciergeDb::class.java, "schema13").build()
        // Collects the table and index statements from sqlite_master. android_metadata and
        // sqlite_sequence are made by the platform and by SQLite themselves, so creating them
        // again would clash. room_master_table is left out as well.
        val statements = fresh.openHelper.writableDatabase.query(
            "SELECT sql FROM sqlite_master WHERE sql IS NOT NULL AND tbl_name NOT IN " +
                "('android_metadata', 'sqlite_sequence', 'room_master_table', 'PushNotificationInfo')").use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
        }
        fresh.close()
        // Builds the old file with the platform API, so Room plays no part in it. The statements
        // are replayed, one helpline row is added and the user version is set to 12.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("schema12"), null).use { old ->
            statements.forEach(old::execSQL)
            old.execSQL("INSERT INTO HelplineContactListInfo (airlineCode, airlineName, countryCode, countryName, contactList) " +
                "VALUES ('AP', 'Alpine Air', 'AT', 'Austria', '[\"+43 1 000\"]')")
            old.version = 12
        }

        // Opening through Room with migration12To13 registered upgrades the file. Room fails the
        // open if it finds no migration path from 12 to 13.
        val migrated = Room.databaseBuilder(context, ConciergeDb::class.java, "schema12")
            .addMigrations(Migrations.migration12To13).build().openHelper.writableDatabase
        // This insert works only if the migration created PushNotificationInfo.
        migrated.execSQL("INSERT INTO PushNotificationInfo (timestamp, title, message, notificationType) VALUES (1, 'Gate', 'B12', 'gate')")

        assertEquals(13, migrated.version)
        // The helpline row written under schema 12 is still there after the migration.
        assertEquals(1, migrated.query("SELECT count(*) FROM HelplineContactListInfo").use { it.moveToFirst(); it.getInt(0) })
        assertEquals(1, migrated.query("SELECT count(*) FROM PushNotificationInfo").use { it.moveToFirst(); it.getInt(0) })
    }
}
