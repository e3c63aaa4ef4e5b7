/*
 * Defines the app's Room database as an abstract RoomDatabase subclass whose only members are
 * abstract DAO properties, with one DAO type per property. A concrete subclass has to implement
 * every getter, and callers reach each table's queries through these properties. The property
 * names do not match the DAO types they return, so a caller should choose a property by its
 * declared type.
 */
package com.telletra.navigator.data.local.room.db

import androidx.room.RoomDatabase
import com.telletra.navigator.database.dao.AccountDao
import com.telletra.navigator.database.dao.AirportDao
import com.telletra.navigator.database.dao.AirportTimezoneDao
import com.telletra.navigator.database.dao.AircraftDao
import com.telletra.navigator.database.dao.AlertDao
import com.telletra.navigator.database.dao.BookingDao
import com.telletra.navigator.database.dao.CarrierDao
import com.telletra.navigator.database.dao.FlightDao
import com.telletra.navigator.database.dao.JourneyDao
import com.telletra.navigator.database.dao.NotificationDao
import com.telletra.navigator.database.dao.PreferenceDao
import com.telletra.navigator.database.dao.ReminderDao
import com.telletra.navigator.database.dao.SeatDao
import com.telletra.navigator.database.dao.TripDao

/**
 * Abstract class that declares no state of its own, so every member below has to come from the
 * implementing subclass.
 */
abstract class ConciergeDb : RoomDatabase() {

    /**
     * Returns a FlightDao even though the property is named tripDao.
     */
    abstract val tripDao: FlightDao
    abstract val airportDao: AirportDao
    abstract val countryDao: JourneyDao
    abstract val flightDao: CarrierDao
    abstract val legDao: AircraftDao
    abstract val recentFlightDao: AccountDao
    abstract val recentFlightSearchDao: SeatDao
    abstract val destinationInfoDao: BookingDao
    abstract val helplineContactListDao: ReminderDao
    abstract val pushNotificationDao: NotificationDao
    abstract val recentTripDao: PreferenceDao
    abstract val carrierDao: AlertDao

    /**
     * The property named airlineDao returns a TripDao, and searchDao returns an
     * AirportTimezoneDao.
     */
    abstract val airlineDao: TripDao
    abstract val searchDao: AirportTimezoneDao
}
