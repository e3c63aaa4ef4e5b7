/*
 * Keeps one Room database behind a shared instance and converts between the app's Trip, Flight,
 * Leg, Airport, Airline and Country models and the Trip2, Flight2, Leg2, Airport2, Airline2 and
 * Country2 row classes. Save helpers look airlines, airports and countries up by code before
 * inserting, so rows with the same code are reused, and they write the resulting row ids back into
 * the passed models. saveFlight depends on that order: it stores the airline, countries and
 * airports before the flight and leg rows that refer to their ids. Reads go the other way, loading
 * a row and then fetching its airline, legs, airports and country with one query each. Multi-row
 * writes run in explicit transactions that commit only when every step succeeded.
 */
package com.telletra.navigator.data.local.room

import androidx.room.Room
import com.telletra.navigator.App
import com.telletra.navigator.data.local.room.db.ConciergeDb
import com.telletra.navigator.data.local.room.db.Migrations
import com.telletra.navigator.model.Airline2
import com.telletra.navigator.model.Airport2
import com.telletra.navigator.model.CityInfo
import com.telletra.navigator.model.Country2
import com.telletra.navigator.model.DestinationInfo
import com.telletra.navigator.model.Flight2
import com.telletra.navigator.model.FlightStop2
import com.telletra.navigator.model.HelplineContactListInfo
import com.telletra.navigator.model.Leg2
import com.telletra.navigator.model.PushNotificationInfo
import com.telletra.navigator.model.RecentFlight
import com.telletra.navigator.model.RecentFlightSearch
import com.telletra.navigator.model.Timezone
import com.telletra.navigator.model.Trip2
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
import com.telletra.navigator.util.firstLeg
import com.telletra.navigator.util.lastLeg
import com.telletra.navigator.util.upcomingFlights
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Process-wide repository; the private constructor means the only instance is the one built by
 * SingletonHolder.
 */
class LocalRepository private constructor() {
    /**
     * Kotlin initialises this object on first access, so the repository and its database are only
     * created when instance is first read.
     */
    private object SingletonHolder {
        val INSTANCE = LocalRepository()
    }

    /**
     * Opening starts when the repository is constructed. Room runs the registered steps from
     * version 4 up to 13. With no path from the stored version, fallbackToDestructiveMigration
     * makes Room recreate the tables and drop their data. allowMainThreadQueries lets every
     * non-suspend method here run on the UI thread.
     */
    private val database = Room.databaseBuilder(
        App.appContext,
        ConciergeDb::class.java,
        "conciergeDb"
    ).addMigrations(
        Migrations.migration4To5, Migrations.migration5To6,
        Migrations.migration6To7, Migrations.migration7To8,
        Migrations.migration8To9, Migrations.migration9To10,
        Migrations.migration10To11, Migrations.migration11To12,
        Migrations.migration12To13
    )
        .fallbackToDestructiveMigration()
        .allowMainThreadQueries()
        .build()

    companion object {
        val instance: LocalRepository by lazy { SingletonHolder.INSTANCE }
    }

    /**
     * Writes each stored flight of this trip back through saveFlightStatus, then returns the Int
     * from tripDao.deleteFlight for a Trip2 built from only the trip's id and name.
     */
    fun saveTrip(tripModel: Trip): Int {
        val tripDao = database.tripDao
        val tripEntity = Trip2(tripModel.id, tripModel.name)
        loadFlightsForTrip(tripModel.id)?.forEach {
            saveFlightStatus(it)
        }
        return tripDao.deleteFlight(tripEntity)
    }

    val trackedTrips: List<RecentTripAndFlights>
        get() = database.airlineDao.loadRecentTripsAndFlights()

    fun clearTrips() {
        database.airlineDao.clearTrips()
    }

    /**
     * Stores a tracked trip and its flights; the transaction is committed only
     * when the trip and every flight were inserted.
     */
    fun saveTrackedTrip(trip: RecentTripAndFlights): Long {
        // Uses the stored flight ids, not those in trip.flights.
        val tripDao = database.airlineDao
        val recentFlightDao = database.recentTripDao
        database.beginTransaction()
        try {
            val tripId = tripDao.insertTrip(trip.trip)
            var success = false
            if (tripId > 0L) {
                // all() stops at the first insert that returns 0 or less and then gives false.
                // With an empty flights list it gives true, so a positive tripId alone commits.
                success = trip.flights.all { recentFlight ->
                    recentFlight.tripId = tripId
                    recentFlightDao.insertPreference(recentFlight) > 0L
                }
            }
            if (success) {
                database.setTransactionSuccessful()
            }
            return tripId
        } finally {
            // Without setTransactionSuccessful this rolls back, also when an insert throws. tripId
            // is still returned then, so a positive value alone does not show the trip was kept.
            database.endTransaction()
        }
    }

    /**
     * Insert-if-absent keyed by airportCode: when a row with that code exists, the passed cityInfo
     * is dropped and the stored one is not updated.
     */
    fun saveCityInfo(cityInfo: CityInfo) {
        val cityInfoDao = database.flightDao
        val savedCityInfo = getCityInfo(cityInfo.airportCode)
        if (savedCityInfo == null) {
            cityInfoDao.insertCarrier(cityInfo)
        }
    }

    fun getCityInfo(airportCode: String): CityInfo? {
        return database.flightDao.getCarrierByCode(airportCode)
    }

    fun clearAirports() {
        database.countryDao.deleteAllJourneys()
    }

    suspend fun clearDestinations() {
        database.recentFlightDao.clearAccounts()
    }

    fun getTrackedTrip(tripId: Long): RecentTripAndFlights {
        return database.airlineDao.getTripById(tripId)
    }

    /**
     * Copies id, name and both job ids into a fresh Trip2. It writes the returned row id into
     * trip.id and throws on a non-positive id, which ends the transaction in saveTripWithFlights
     * without a commit.
     */
    private fun insertTrip(trip: Trip): Long {
        val tripDao = database.tripDao
        val tripEntity = Trip2()
        tripEntity.id = trip.id
        tripEntity.name = trip.name
        tripEntity.departureJobId = trip.departureJobId
        tripEntity.arrivalJobId = trip.arrivalJobId
        trip.id = tripDao.insertFlight(tripEntity)
        if (trip.id <= 0L) {
            throw Exception("Error on insert Trip: $tripEntity.")
        }
        return trip.id
    }

    /**
     * Returns null when the DAO returns null. A trip whose flight query gives null gets an empty
     * flights list.
     */
    private fun loadTrips(): List<Trip>? {
        return database.tripDao.getAllFlights()?.map { tripEntity ->
            val trip = toTrip(tripEntity)
            trip.flights.addAll(loadFlightsForTrip(trip.id) ?: emptyList())
            trip
        }
    }

    /**
     * An id of 0 marks an airport that has not been stored yet. It goes through the
     * lookup-or-insert path. Any other id updates the existing row.
     */
    fun saveAirports(vararg airports: Airport) {
        airports.forEach { airport ->
            if (airport.id == 0L) {
                saveAirportEntity(airport)
            } else {
                saveAirport(airport)
            }
        }
    }

    /**
     * toAirportEntity sets countryId from the model's country id. When a country is attached,
     * saveCountry makes sure its row exists and replaces that value with the stored row's id.
     */
    private fun saveAirport(airport: Airport) {
        val airportDao = database.countryDao
        val airportEntity = toAirportEntity(airport)
        airport.country?.let {
            airportEntity.countryId = saveCountry(it)
        }
        airportDao.updateJourney(airportEntity)
    }

    fun saveFlightSearch(flightSearch: RecentFlightSearch) {
        database.carrierDao.insertAlert(flightSearch)
    }

    fun clearFlightSearches() {
        database.carrierDao.clearAlerts()
    }

    /**
     * Looks the airport up by code. When it is found, only its id is copied into the model and the
     * stored row is not updated. Otherwise the airport is inserted with its country saved first.
     * Either way airport.id holds a stored row id afterwards.
     */
    private fun saveAirportEntity(airport: Airport): Long {
        val airportDao = database.countryDao
        val savedAirport = airportDao.getJourneyByCode(airport.code)
        if (savedAirport == null) {
            val airportEntity = toAirportEntity(airport)
            airport.country?.let {
                val countryId = saveCountry(it)
                airportEntity.countryId = countryId
            }
            airport.id = airportDao.insertJourney(airportEntity)
            if (airport.id <= 0L) {
                throw Exception("Error on insert airport.")
            }
        } else {
            airport.id = savedAirport.id
        }
        return airport.id
    }

    val recentFlightSearches: List<RecentFlightSearch>
        get() {
            // Cutoff is the current time minus 15 calendar days. Calendar rolls the month, so the
            // 3rd of a month that follows a 31-day month gives the 19th of that previous month, at
            // the same time of day.
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            calendar.add(Calendar.DAY_OF_MONTH, -15)
            val date1 = calendar.timeInMillis
            val flightSearchDao = database.carrierDao
            // deleteAlert gets the cutoff first, then the read is done with the same cutoff and 5.
            flightSearchDao.deleteAlert(date1)
            return flightSearchDao.getAlerts(date1, 5)
        }

    private fun loadFlightsForTrip(tripId: Long): List<Flight>? {
        return database.recentFlightSearchDao.getSeatsForBooking(tripId)?.map {
            toFlight(it)
        }
    }

    /**
     * Requires an Airline2 row for flightEntity.airlineId; the !! throws NullPointerException when
     * none is found.
     */
    private fun toFlight(flightEntity: Flight2): Flight {
        val airlineEntity = database.airportDao.
        getAirportById(flightEntity.airlineId)
        val airline = toAirline(airlineEntity!!)
        val flight = Flight()
        flight.id = flightEntity.id
        flight.airline = airline
        flight.flightNumber = flightEntity.flightNumber
        flight.creationDate = flightEntity.creationDate
        // The four additionalInfo fields are copied one by one into the Flight's existing
        // additionalInfo object.
        flight.additionalInfo.cabinClass = flightEntity.additionalInfo.cabinClass
        flight.additionalInfo.confirmationNumber = flightEntity.additionalInfo.confirmationNumber
        flight.additionalInfo.frequentFlyerProgram = flightEntity.additionalInfo.frequentFlyerProgram
        flight.additionalInfo.frequentFlyerStatus = flightEntity.additionalInfo.frequentFlyerStatus
        // Each leg is converted by toLeg, which queries airports and countries in turn, so a
        // flight with 2 legs costs several lookups.
        val legEntities = database.helplineContactListDao.getRemindersForFlight(flightEntity.id)
        legEntities?.forEach { legEntity ->
            flight.legs.add(toLeg(legEntity))
        }
        return flight
    }

    /**
     * PushNotificationInfo takes timestamp as its first positional argument, while
     * PushNotificationModel below takes it last. Keep both orders in sync with the constructors.
     */
    private suspend fun toPushNotificationEntity(it: PushNotificationModel) =
        PushNotificationInfo(it.timestamp, it.title, it.message, it.notificationType)

    private suspend fun toPushNotificationModel(it: PushNotificationInfo) =
        PushNotificationModel(it.title, it.message, it.notificationType, it.timestamp)

    /**
     * Same lookup-by-code-then-insert rule as saveAirline and saveAirportEntity. Throws on a
     * non-positive row id and otherwise leaves the stored id in country.id.
     */
    private fun saveCountry(country: Country): Long {
        val countryDao = database.legDao
        val savedCountry = countryDao.getAircraftByCode(country.code)
        if (savedCountry == null) {
            country.id = countryDao.insertAircraft(toCountryEntity(country))
            if (country.id <= 0L) {
                throw Exception("Error on insert country.")
            }
        } else {
            country.id = savedCountry.id
        }
        return country.id
    }

    /**
     * A null departure or arrival in the row leaves that side of the Leg at its default value.
     */
    private fun toLeg(it: Leg2) = Leg().apply {
        status = it.status
        it.departure?.let { dep ->
            departure = toFlightStop(dep)
        }
        it.arrival?.let { arr ->
            arrival = toFlightStop(arr)
        }
    }

    private fun toTrip(it: Trip2): Trip {
        val trip = Trip()
        trip.id = it.id
        trip.name = it.name
        trip.departureJobId = it.departureJobId
        trip.arrivalJobId = it.arrivalJobId
        return trip
    }

    fun searchAirports(q: String): List<Airport>? {
        return database.countryDao.getJourneysByCode(q)?.map { toAirport(it) }
    }

    /**
     * Uses the same 15-day cutoff arithmetic as recentFlightSearches.
     */
    fun getRecentAirports(): List<Airport>? {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.add(Calendar.DAY_OF_MONTH, -15)
        val date = calendar.timeInMillis
        // Converts the rows found with this cutoff and 10.
        return database.countryDao.getJourneysPage(date, 10)?.map { toAirport(it) }
    }

    /**
     * Returns the stored id for airline.code, inserting the airline first when no row has that
     * code. The id is also written into airline.id.
     */
    private fun saveAirline(airline: Airline): Long {
        val airlineDao = database.airportDao
        val savedAirline = airlineDao.getAirportByCode(airline.code)
        if (savedAirline == null) {
            airline.id = airlineDao.insertAirport(toAirlineEntity(airline))
            if (airline.id <= 0L) {
                throw Exception("Error on insert airline.")
            }
        } else {
            airline.id = savedAirline.id
        }
        return airline.id
    }

    /**
     * Inserts all airlines in one transaction; it is committed only when every insert succeeded.
     */
    fun insertAirlines(vararg airlines: Airline): Boolean {
        val airlineDao = database.airportDao
        database.beginTransaction()
        try {
            // Unlike saveAirline, this inserts without a lookup by code. An empty vararg makes
            // all() true, so it commits and returns true.
            val success = airlines.all { airline ->
                airlineDao.insertAirport(toAirlineEntity(airline)) > 0L
            }
            if (success) {
                database.setTransactionSuccessful()
            }
            return success
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Must run inside a transaction, as saveTripWithFlights does. Any exception thrown here,
     * including from saveAirline or saveAirportEntity, propagates and the transaction is not
     * committed.
     */
    private fun saveFlight(tripId: Long, flight: Flight) {
        val flightDao = database.recentFlightSearchDao
        val legDao = database.helplineContactListDao
        // Saving the airline first supplies the airlineId that the flight row refers to.
        val airlineId = saveAirline(flight.airline)
        val flightEntity = toFlightEntity(flight)
        flightEntity.tripId = tripId
        flightEntity.airlineId = airlineId
        flightEntity.additionalInfo.cabinClass = flight.additionalInfo.cabinClass
        flightEntity.additionalInfo.confirmationNumber = flight.additionalInfo.confirmationNumber
        flightEntity.additionalInfo.frequentFlyerProgram = flight.additionalInfo.frequentFlyerProgram
        flightEntity.additionalInfo.frequentFlyerStatus = flight.additionalInfo.frequentFlyerStatus
        // The new row id goes into both the entity and the model before the non-positive check, so
        // flight.id is set even when the method then throws.
        flightEntity.id = flightDao.insertSeat(flightEntity)
        flight.id = flightEntity.id
        if (flightEntity.id <= 0L) {
            throw Exception("Error on insert Flight: $flightEntity.")
        }
        flight.legs.forEach { leg ->
            leg.departure.airport.country?.let { saveCountry(it) }
            leg.arrival.airport.country?.let { saveCountry(it) }
            // Must come before toLegEntity: toFlightStopEntity reads airport.id, which is only a
            // stored row id after this call.
            saveAirportEntity(leg.departure.airport)
            saveAirportEntity(leg.arrival.airport)
            val legEntity = toLegEntity(leg)
            legEntity.flightId = flightEntity.id
            legEntity.departure?.airportId = leg.departure.airport.id
            legEntity.arrival?.airportId = leg.arrival.airport.id
            if (legDao.insertReminder(legEntity) <= 0L) {
                throw Exception("Error on insert Leg: $legEntity.")
            }
        }
    }

    private fun toAirline(airlineEntity: Airline2): Airline {
        val airline = Airline()
        airline.id = airlineEntity.id
        airline.name = airlineEntity.name
        airline.code = airlineEntity.code
        airline.logo = airlineEntity.logo
        return airline
    }

    /**
     * A null countryId, or a countryId with no stored row, leaves airport.country at the Airport
     * default.
     */
    private fun toAirport(airportEntity: Airport2): Airport {
        val airport = Airport()
        val countryDao = database.legDao
        airport.id = airportEntity.id
        airport.name = airportEntity.name
        airport.code = airportEntity.code
        airport.latitude = airportEntity.latitude
        airport.longitude = airportEntity.longitude
        airport.lastTimeSelected = airportEntity.lastTimeSelected
        if (airportEntity.countryId != null) {
            val countryEntity = countryDao.getAircraftById(airportEntity.countryId!!)
            if (countryEntity != null) {
                val country = Country()
                country.id = countryEntity.id
                country.name = countryEntity.name
                country.code = countryEntity.code
                airport.country = country
            }
        }
        return airport
    }

    private fun toFlightStop(flightStopEntity: FlightStop2): FlightStop {
        val flightStop = FlightStop()
        // When no airport row matches airportId, the FlightStop keeps its default airport.
        val airportEntity = database.countryDao.getJourneyById(flightStopEntity.airportId)
        if (airportEntity != null) {
            flightStop.airport = toAirport(airportEntity)
        }
        flightStop.date = flightStopEntity.date
        flightStop.scheduled = flightStopEntity.scheduled
        flightStop.actual = flightStopEntity.actual
        flightStop.estimated = flightStopEntity.estimated
        return flightStop
    }

    private fun toCountry(entity: Country2): Country {
        val country = Country()
        country.id = entity.id
        country.name = entity.name
        country.code = entity.code
        return country
    }

    val airlines: List<Airline>
        get() = database.airportDao.getAllAirports().map { toAirline(it) }

    fun getCountryByCode(countryCode: String): Country? {
        return database.legDao.getAircraftByCode(countryCode)?.let { toCountry(it) }
    }

    fun getAirlineByCode(airlineCode: String): Airline? {
        return database.airportDao.getAirportByCode(airlineCode)?.let { toAirline(it) }
    }

    val timezones: List<Timezone>
        get() = database.searchDao.getAllAirportTimezones()

    /**
     * All-or-nothing like insertAirlines, but the outcome is not returned, so callers cannot see a
     * rollback. An empty list commits and counts as success.
     */
    fun saveTimezones(timezones: List<Timezone>) {
        val timezoneDao = database.searchDao
        database.beginTransaction()
        try {
            var success = true
            // The loop stops at the first non-positive row id and leaves success false, so
            // endTransaction rolls back every earlier insert.
            for (timezone in timezones) {
                val rowId = timezoneDao.insertAirportTimezone(timezone)
                if (rowId <= 0L) {
                    success = false
                    break
                }
            }
            if (success) {
                database.setTransactionSuccessful()
            }
        } finally {
            database.endTransaction()
        }
    }

    suspend fun insertDestinationInfo(accountEntity: AirportImages) {
        val destinationEntity = toDestinationEntity(accountEntity)
        database.recentFlightDao.saveAccount(destinationEntity)
    }

    suspend fun insertHelplineContact(accountEntity: HelplineContactList) {
        val destinationContactEntity = toHelplineEntity(accountEntity)
        database.destinationInfoDao.saveBooking(destinationContactEntity)
    }

    suspend fun getAllHelplineListByAirline(airlineCode: String): ArrayList<HelplineContactList>? {
        val helplineDao = database.destinationInfoDao
        return helplineDao.getBookingsByCode(airlineCode)?.mapTo(ArrayList()) { toHelplineModel(it) }
    }

    suspend fun getDestinationInfoByAirportCode(airportCode: String): AirportImages? {
        val destinationDao = database.recentFlightDao
        return destinationDao.getAccount(airportCode)?.let {
            toDestinationModel(it)
        }
    }

    suspend fun insertPushNotification(model: PushNotificationModel) {
        val pushNotification = toPushNotificationEntity(model)
        val pushNotificationDao = database.pushNotificationDao
        pushNotificationDao.saveNotification(pushNotification)
    }

    suspend fun getPushNotificationList(): ArrayList<PushNotificationModel>? {
        val pushNotificationDao = database.pushNotificationDao
        return pushNotificationDao.getNotifications()?.mapTo(ArrayList()) { toPushNotificationModel(it) }
    }

    suspend fun deletePushNotification(timestamp: Long) {
        database.pushNotificationDao.deleteNotification(timestamp)
    }

    suspend fun clearHelplineContacts() {
        database.destinationInfoDao.clearBookings()
    }

    private suspend fun toHelplineEntity(destinationInfo: HelplineContactList): HelplineContactListInfo {
        return HelplineContactListInfo(
            airlineCode = destinationInfo.airlineCode,
            airlineName = destinationInfo.airlineName,
            countryCode = destinationInfo.countryCode,
            countryName = destinationInfo.countryName,
            contactList = destinationInfo.contactList
        )
    }

    private suspend fun toHelplineModel(destinationContactEntity: HelplineContactListInfo) =
        HelplineContactList(
            destinationContactEntity.airlineName,
            airlineCode = destinationContactEntity.airlineCode,
            countryName = destinationContactEntity.countryName,
            countryCode = destinationContactEntity.countryCode,
            contactList = destinationContactEntity.contactList
        )

    /**
     * Copies the id as well. insertAirlines therefore inserts with whatever id each model carries.
     */
    private fun toAirlineEntity(airline: Airline): Airline2 {
        val airlineEntity = Airline2()
        airlineEntity.id = airline.id
        airlineEntity.code = airline.code
        airlineEntity.name = airline.name
        airlineEntity.logo = airline.logo
        return airlineEntity
    }

    private fun toAirportEntity(airport: Airport): Airport2 {
        val airportEntity = Airport2()
        airportEntity.id = airport.id
        airportEntity.code = airport.code
        airportEntity.name = airport.name
        airportEntity.countryId = airport.country?.id
        airportEntity.latitude = airport.latitude
        airportEntity.longitude = airport.longitude
        airportEntity.lastTimeSelected = airport.lastTimeSelected
        return airportEntity
    }

    /**
     * The id is not copied; saveCountry, the only caller, takes the row id from the insert result.
     */
    private fun toCountryEntity(country: Country): Country2 {
        val countryEntity = Country2()
        countryEntity.name = country.name
        countryEntity.code = country.code
        return countryEntity
    }

    private fun toFlightStopEntity(flightStop: FlightStop): FlightStop2 {
        // The flight stop refers to its airport only through airport.id, so that airport has to be
        // stored first.
        val flightStopEntity = FlightStop2(flightStop.airport.id)
        flightStopEntity.date = flightStop.date
        flightStopEntity.scheduled = flightStop.scheduled
        flightStopEntity.actual = flightStop.actual
        flightStopEntity.estimated = flightStop.estimated
        return flightStopEntity
    }

    /**
     * Only the id, airline id, flight number and creation date are set; tripId and additionalInfo
     * keep Flight2 defaults unless the caller sets them, as saveFlight does. A negative id becomes
     * 0: -1 gives 0, 42 stays 42.
     */
    private fun toFlightEntity(flight: Flight): Flight2 {
        val flightEntity = Flight2()
        flightEntity.id = if (flight.id >= 0) flight.id else 0
        flightEntity.airlineId = flight.airline.id
        flightEntity.flightNumber = flight.flightNumber
        flightEntity.creationDate = flight.creationDate
        return flightEntity
    }

    private fun toLegEntity(leg: Leg): Leg2 {
        val legEntity = Leg2(
            departure = toFlightStopEntity(leg.departure),
            arrival = toFlightStopEntity(leg.arrival)
        )
        legEntity.status = leg.status
        return legEntity
    }

    private suspend fun toDestinationEntity(destinationModel: AirportImages): DestinationInfo {
        return DestinationInfo(
            airportCode = destinationModel.airportCode,
            code = destinationModel.code,
            name = destinationModel.name,
            countryCode = destinationModel.countryCode,
            imagesList = destinationModel.imagesList,
            description = destinationModel.description
        )
    }

    private suspend fun toDestinationModel(destinationInfo: DestinationInfo) =
        AirportImages(
            airportCode = destinationInfo.airportCode,
            code = destinationInfo.code,
            name = destinationInfo.name,
            countryCode = destinationInfo.countryCode,
            imagesList = destinationInfo.imagesList,
            description = destinationInfo.description
        )

    /**
     * Keeps trips whose upcomingFlights is empty, ascending by first scheduled departure. A null
     * trip list gives an empty list.
     */
    fun getPendingTrips(): List<Trip> = loadTrips()?.filter {
        it.upcomingFlights.isEmpty()
    }?.sortedWith(TripDepartureComparator()) ?: emptyList()

    /**
     * Keeps trips with at least one upcoming flight, sorted by TripDepartureOrderComparator. A
     * null trip list gives an empty list.
     */
    fun getPastTrips(): List<Trip> = loadTrips()?.filter {
        !it.upcomingFlights.isEmpty()
    }?.sortedWith(TripDepartureOrderComparator()) ?: emptyList()

    /**
     * Requires at least one leg; legs[0] throws IndexOutOfBoundsException on an empty list. With
     * one leg, both ends come from that leg. With more, departure fields come from firstLeg() and
     * arrival fields from lastLeg().
     */
    fun toFlightSummary(model: Flight): RecentFlight {
        val flightSummary = RecentFlight()
        flightSummary.flightNumber = model.flightNumber
        flightSummary.airlineId = model.airline.code
        flightSummary.airlineName = model.airline.name
        // flightDate uses the first leg's scheduled departure whatever the leg count.
        flightSummary.flightDate = model.legs[0].departure.scheduled
        when (model.legs.count()) {
            1 -> {
                val departureLeg = model.firstLeg()
                val arrivalLeg = model.lastLeg()
                flightSummary.departureAirportName = departureLeg.departure.airport.name
                flightSummary.departureAirportCode = departureLeg.departure.airport.code
                flightSummary.arrivalAirportName = arrivalLeg.arrival.airport.name
                flightSummary.arrivalAirportCode = arrivalLeg.arrival.airport.code
                flightSummary.departureTime = departureLeg.departure.scheduled
                flightSummary.arrivalTime = arrivalLeg.arrival.scheduled
            }
            else -> {
                val departureLeg = model.firstLeg()
                val arrivalLeg = model.lastLeg()
                flightSummary.departureAirportName = departureLeg.departure.airport.name
                flightSummary.departureAirportCode = departureLeg.departure.airport.code
                flightSummary.arrivalAirportName = arrivalLeg.arrival.airport.name
                flightSummary.arrivalAirportCode = arrivalLeg.arrival.airport.code
                flightSummary.departureTime = departureLeg.departure.scheduled
                flightSummary.arrivalTime = arrivalLeg.arrival.scheduled
            }
        }
        return flightSummary
    }

    /**
     * The flight row is built by toFlightEntity, so the call passes only the fields that method
     * sets. The Int from updateSeat is returned as is.
     */
    fun saveFlightStatus(flightStatus: Flight): Int {
        return database.recentFlightSearchDao.updateSeat(toFlightEntity(flightStatus))
    }

    /**
     * Writes the trip, then each flight with its airline, airports, countries and legs, in one
     * transaction. Any thrown exception skips setTransactionSuccessful, so nothing is committed.
     * The ids already written into tripModel, its flights and their airports are not reset when
     * that happens.
     */
    fun saveTripWithFlights(tripModel: Trip) {
        database.apply {
            try {
                beginTransaction()
                // The new trip id is taken from insertTrip and given to every saveFlight call, so
                // the flight rows point to this trip.
                val tripId = insertTrip(tripModel)
                tripModel.flights.forEach {
                    saveFlight(tripId, it)
                }
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }

}
