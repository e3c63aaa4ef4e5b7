/*
 * Connects the abstract ConciergeDb to SQLite through Room. createOpenHelper supplies a callback
 * that creates, validates and opens a schema of fourteen tables at version 13, and
 * createInvalidationTracker registers those same fourteen tables so writes to them can be
 * observed. Each DAO getter builds one shared DAO implementation on first request and hands it
 * this database instance. The DAO fields are the only mutable state kept here: they start null and
 * are filled under the instance lock. Every open of the file runs onOpen, which turns on
 * foreign-key enforcement and attaches the invalidation tracker, and clearAllTables empties all
 * fourteen tables in one transaction and then compacts the file.
 */
package com.telletra.navigator.data.local.room.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.telletra.navigator.database.dao.AccountDao;
import com.telletra.navigator.database.dao.AirlineDaoImpl;
import com.telletra.navigator.database.dao.AirportDao;
import com.telletra.navigator.database.dao.AirportDaoImpl;
import com.telletra.navigator.database.dao.AirportTimezoneDao;
import com.telletra.navigator.database.dao.AlertDao;
import com.telletra.navigator.database.dao.AircraftDao;
import com.telletra.navigator.database.dao.BookingDao;
import com.telletra.navigator.database.dao.CarrierDao;
import com.telletra.navigator.database.dao.CityInfoDaoImpl;
import com.telletra.navigator.database.dao.CountryDaoImpl;
import com.telletra.navigator.database.dao.DestinationDaoImpl;
import com.telletra.navigator.database.dao.FlightDao;
import com.telletra.navigator.database.dao.FlightDaoImpl;
import com.telletra.navigator.database.dao.HelplineContactDaoImpl;
import com.telletra.navigator.database.dao.JourneyDao;
import com.telletra.navigator.database.dao.LegDaoImpl;
import com.telletra.navigator.database.dao.NotificationDao;
import com.telletra.navigator.database.dao.PreferenceDao;
import com.telletra.navigator.database.dao.PushNotificationDaoImpl;
import com.telletra.navigator.database.dao.RecentFlightDaoImpl;
import com.telletra.navigator.database.dao.RecentFlightSearchDaoImpl;
import com.telletra.navigator.database.dao.RecentTripDaoImpl;
import com.telletra.navigator.database.dao.ReminderDao;
import com.telletra.navigator.database.dao.SeatDao;
import com.telletra.navigator.database.dao.TimezoneDaoImpl;
import com.telletra.navigator.database.dao.TripDao;
import com.telletra.navigator.database.dao.TripDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ConciergeDb_Impl extends ConciergeDb {
  /**
   * Each DAO field starts null and is written at most once, inside the synchronized block of its
   * own getter. volatile makes that single write visible to threads that take the unlocked fast
   * path, so a reader that sees a non-null value also sees the fully constructed implementation.
   */
  private volatile FlightDao tripDao;

  private volatile SeatDao recentFlightSearchDao;

  private volatile AircraftDao legDao;

  private volatile JourneyDao countryDao;

  private volatile AirportDao airportDao;

  private volatile ReminderDao helplineContactListDao;

  private volatile TripDao airlineDao;

  private volatile PreferenceDao recentTripDao;

  private volatile AlertDao carrierDao;

  private volatile AirportTimezoneDao searchDao;

  private volatile CarrierDao flightDao;

  private volatile AccountDao recentFlightDao;

  private volatile BookingDao destinationInfoDao;

  private volatile NotificationDao pushNotificationDao;

  /**
   * Double-checked lazy initialisation. After the first call, the unlocked read returns the
   * existing instance without taking the lock. The null re-check under the lock stops two threads
   * that both saw null from each building a TripDaoImpl. The object stored and returned is a
   * TripDaoImpl, typed as FlightDao.
   */
  @Override
  public FlightDao getTripDao() {
    if (tripDao != null) {
      return tripDao;
    } else {
      synchronized(this) {
        if(tripDao == null) {
          tripDao = new TripDaoImpl(this);
        }
        return tripDao;
      }
    }
  }

  /**
   * Same lazy pattern, building an AirlineDaoImpl behind the AirportDao type. Every getter locks
   * on this database object, so first-time creation in one getter waits for first-time creation in
   * any other getter, and for any other code that synchronizes on this instance.
   */
  @Override
  public AirportDao getAirportDao() {
    if (airportDao != null) {
      return airportDao;
    } else {
      synchronized(this) {
        if(airportDao == null) {
          airportDao = new AirlineDaoImpl(this);
        }
        return airportDao;
      }
    }
  }

  /**
   * Returns the JourneyDao, created as an AirportDaoImpl on the first call. Later calls skip the
   * lock entirely once the field is non-null.
   */
  @Override
  public JourneyDao getCountryDao() {
    if (countryDao != null) {
      return countryDao;
    } else {
      synchronized(this) {
        if(countryDao == null) {
          countryDao = new AirportDaoImpl(this);
        }
        return countryDao;
      }
    }
  }

  /**
   * Returns the CarrierDao, backed by a CityInfoDaoImpl that receives this database instance as
   * its only constructor argument.
   */
  @Override
  public CarrierDao getFlightDao() {
    if (flightDao != null) {
      return flightDao;
    } else {
      synchronized(this) {
        if(flightDao == null) {
          flightDao = new CityInfoDaoImpl(this);
        }
        return flightDao;
      }
    }
  }

  /**
   * Returns the AircraftDao, created as a CountryDaoImpl; repeated calls yield the same object, so
   * callers may hold on to it.
   */
  @Override
  public AircraftDao getLegDao() {
    if (legDao != null) {
      return legDao;
    } else {
      synchronized(this) {
        if(legDao == null) {
          legDao = new CountryDaoImpl(this);
        }
        return legDao;
      }
    }
  }

  /**
   * Returns the AccountDao, backed by a DestinationDaoImpl and created once under the shared lock.
   */
  @Override
  public AccountDao getRecentFlightDao() {
    if (recentFlightDao != null) {
      return recentFlightDao;
    } else {
      synchronized(this) {
        if(recentFlightDao == null) {
          recentFlightDao = new DestinationDaoImpl(this);
        }
        return recentFlightDao;
      }
    }
  }

  /**
   * Returns the SeatDao, created as a FlightDaoImpl; the second null check inside the lock is what
   * keeps this to a single instance under concurrent first calls.
   */
  @Override
  public SeatDao getRecentFlightSearchDao() {
    if (recentFlightSearchDao != null) {
      return recentFlightSearchDao;
    } else {
      synchronized(this) {
        if(recentFlightSearchDao == null) {
          recentFlightSearchDao = new FlightDaoImpl(this);
        }
        return recentFlightSearchDao;
      }
    }
  }

  /**
   * Returns the BookingDao, backed by a HelplineContactDaoImpl built on first use.
   */
  @Override
  public BookingDao getDestinationInfoDao() {
    if (destinationInfoDao != null) {
      return destinationInfoDao;
    } else {
      synchronized(this) {
        if(destinationInfoDao == null) {
          destinationInfoDao = new HelplineContactDaoImpl(this);
        }
        return destinationInfoDao;
      }
    }
  }

  /**
   * Returns the ReminderDao, created as a LegDaoImpl; the return inside the lock re-reads the
   * volatile field after the possible assignment.
   */
  @Override
  public ReminderDao getHelplineContactListDao() {
    if (helplineContactListDao != null) {
      return helplineContactListDao;
    } else {
      synchronized(this) {
        if(helplineContactListDao == null) {
          helplineContactListDao = new LegDaoImpl(this);
        }
        return helplineContactListDao;
      }
    }
  }

  /**
   * Returns the NotificationDao, backed by a PushNotificationDaoImpl built on first use.
   */
  @Override
  public NotificationDao getPushNotificationDao() {
    if (pushNotificationDao != null) {
      return pushNotificationDao;
    } else {
      synchronized(this) {
        if(pushNotificationDao == null) {
          pushNotificationDao = new PushNotificationDaoImpl(this);
        }
        return pushNotificationDao;
      }
    }
  }

  /**
   * Returns the PreferenceDao, created as a RecentFlightDaoImpl under the same double-checked
   * pattern.
   */
  @Override
  public PreferenceDao getRecentTripDao() {
    if (recentTripDao != null) {
      return recentTripDao;
    } else {
      synchronized(this) {
        if(recentTripDao == null) {
          recentTripDao = new RecentFlightDaoImpl(this);
        }
        return recentTripDao;
      }
    }
  }

  /**
   * Returns the AlertDao, backed by a RecentFlightSearchDaoImpl built once.
   */
  @Override
  public AlertDao getCarrierDao() {
    if (carrierDao != null) {
      return carrierDao;
    } else {
      synchronized(this) {
        if(carrierDao == null) {
          carrierDao = new RecentFlightSearchDaoImpl(this);
        }
        return carrierDao;
      }
    }
  }

  /**
   * Returns the TripDao, created as a RecentTripDaoImpl; this is a different type from the
   * FlightDao returned by getTripDao.
   */
  @Override
  public TripDao getAirlineDao() {
    if (airlineDao != null) {
      return airlineDao;
    } else {
      synchronized(this) {
        if(airlineDao == null) {
          airlineDao = new RecentTripDaoImpl(this);
        }
        return airlineDao;
      }
    }
  }

  /**
   * Returns the AirportTimezoneDao, backed by a TimezoneDaoImpl built on first use.
   */
  @Override
  public AirportTimezoneDao getSearchDao() {
    if (searchDao != null) {
      return searchDao;
    } else {
      synchronized(this) {
        if(searchDao == null) {
          searchDao = new TimezoneDaoImpl(this);
        }
        return searchDao;
      }
    }
  }

  /**
   * Empties all fourteen tables inside one transaction, so a failure in any DELETE rolls back
   * every table. The schema and the room_master_table row are kept. A call on the main thread is
   * rejected by assertNotMainThread before the writable database is even obtained.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // Getting the writable database opens the file if needed, which runs onOpen below and turns on
    // foreign keys before any DELETE runs.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign keys are checked at commit, so the tables can be emptied in any order.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Some parents are emptied before their children, e.g. Trip before Flight and Airline before
      // Flight. This works only because checks wait until commit, and by then every table is
      // empty, so no reference is left to fail.
      _db.execSQL("DELETE FROM `Trip`");
      _db.execSQL("DELETE FROM `Airline`");
      _db.execSQL("DELETE FROM `Airport`");
      _db.execSQL("DELETE FROM `Country`");
      _db.execSQL("DELETE FROM `Flight`");
      _db.execSQL("DELETE FROM `Leg`");
      _db.execSQL("DELETE FROM `RecentTrip`");
      _db.execSQL("DELETE FROM `RecentFlight`");
      _db.execSQL("DELETE FROM `RecentFlightSearch`");
      _db.execSQL("DELETE FROM `Timezone`");
      _db.execSQL("DELETE FROM `CityInfo`");
      _db.execSQL("DELETE FROM `DestinationInfo`");
      _db.execSQL("DELETE FROM `HelplineContactListInfo`");
      _db.execSQL("DELETE FROM `PushNotificationInfo`");
      // Success is marked only after all fourteen deletes. If any execSQL throws, endTransaction
      // in the finally block rolls the whole batch back.
      super.setTransactionSuccessful();
    } finally {
      // Ends this method's transaction. If the call was nested inside a caller's transaction, the
      // connection is still in a transaction afterwards, which the VACUUM check below relies on.
      super.endTransaction();
      // A full WAL checkpoint moves the WAL contents into the main database file before VACUUM
      // rebuilds it. The cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an enclosing
      // transaction is still open. In that case the rows are still deleted; only the file is not
      // shrunk.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Lists the fourteen tables whose changes the tracker watches; a table missing from this list
   * would not notify observers when DAO writes change it. Both maps are empty: no shadow tables
   * are mapped, and no views need translating to their base tables.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, _viewTables, "Trip","Airline","Airport","Country","Flight","Leg","RecentTrip","RecentFlight","RecentFlightSearch","Timezone","CityInfo","DestinationInfo","HelplineContactListInfo","PushNotificationInfo");
  }

  /**
   * Wraps the schema callbacks in a RoomOpenHelper and passes it, with the configured context and
   * file name, to the configured factory. The returned helper is what getOpenHelper later hands to
   * clearAllTables and the DAOs.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _openHelperVar) {
    // Delegate(13) declares schema version 13. The two strings after the delegate are the expected
    // identity hash and the legacy hash that RoomOpenHelper compares with the hash stored in
    // room_master_table when it opens an existing file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(_openHelperVar, new RoomOpenHelper.Delegate(13) {
      // Builds the full schema on a new file, or again after dropAllTables. IF NOT EXISTS keeps
      // each statement from failing when a table or index is already present.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Trip` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `arrivalJobId` INTEGER NOT NULL, `departureJobId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Airline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `code` TEXT NOT NULL, `logo` TEXT NOT NULL)");
        // countryId may be NULL, and SQLite checks only non-NULL values against Country. ON UPDATE
        // CASCADE rewrites countryId when a Country id changes, while ON DELETE NO ACTION makes
        // deleting a still-referenced Country fail once foreign keys are enforced.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Airport` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `code` TEXT NOT NULL, `countryId` INTEGER, `latitude` REAL, `longitude` REAL, `lastTimeSelected` INTEGER NOT NULL, FOREIGN KEY(`countryId`) REFERENCES `Country`(`id`) ON UPDATE CASCADE ON DELETE NO ACTION )");
        // Airport codes are unique, so inserting a second row with an existing code violates this
        // index.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Airport_code` ON `Airport` (`code`)");
        // Indexing the child column lets SQLite find the Airport rows that refer to a Country
        // without scanning the whole table when that Country is updated or deleted.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Airport_countryId` ON `Airport` (`countryId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Country` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `code` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Country_code` ON `Country` (`code`)");
        // Deleting a Trip deletes its Flight rows. Deleting an Airline that still has flights is
        // blocked, and changing an Airline id rewrites airlineId in its flights.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Flight` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `flightNumber` TEXT NOT NULL, `creationDate` INTEGER NOT NULL, `numberOfLegs` INTEGER NOT NULL, `airlineId` INTEGER NOT NULL, `tripId` INTEGER NOT NULL, `cabinClass` TEXT NOT NULL, `confirmationNumber` TEXT NOT NULL, `frequentFlyerProgram` TEXT NOT NULL, `frequentFlyerStatus` TEXT NOT NULL, FOREIGN KEY(`airlineId`) REFERENCES `Airline`(`id`) ON UPDATE CASCADE ON DELETE NO ACTION , FOREIGN KEY(`tripId`) REFERENCES `Trip`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Flight_airlineId` ON `Flight` (`airlineId`)");
        // The primary key is the triple (flightId, departure_airportId, arrival_airportId). For
        // example, flight 7 may hold legs 1→2 and 2→3, but a second 1→2 leg for flight 7
        // conflicts. Leg rows are removed when their Flight is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Leg` (`flightId` INTEGER NOT NULL, `status` TEXT NOT NULL, `departure_airportId` INTEGER NOT NULL, `departure_date` INTEGER NOT NULL, `departure_scheduled` INTEGER NOT NULL, `departure_actual` INTEGER, `departure_estimated` INTEGER, `arrival_airportId` INTEGER NOT NULL, `arrival_date` INTEGER NOT NULL, `arrival_scheduled` INTEGER NOT NULL, `arrival_actual` INTEGER, `arrival_estimated` INTEGER, PRIMARY KEY(`flightId`, `departure_airportId`, `arrival_airportId`), FOREIGN KEY(`flightId`) REFERENCES `Flight`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentTrip` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL)");
        // tripId must match a RecentTrip id, and deleting or renumbering that RecentTrip deletes
        // or renumbers these rows. airlineId here is TEXT and has no foreign key to Airline.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentFlight` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `flightNumber` TEXT NOT NULL, `airlineId` TEXT NOT NULL, `airlineName` TEXT NOT NULL, `flightDate` INTEGER NOT NULL, `tripId` INTEGER NOT NULL, `departureAirportName` TEXT NOT NULL, `departureAirportCode` TEXT NOT NULL, `arrivalAirportName` TEXT NOT NULL, `arrivalAirportCode` TEXT NOT NULL, `departureTime` INTEGER NOT NULL, `arrivalTime` INTEGER NOT NULL, FOREIGN KEY(`tripId`) REFERENCES `RecentTrip`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Keyed by the (departureCode, arrivalCode) pair, so the table holds at most one row per
        // route. arrivalTime is the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentFlightSearch` (`departureName` TEXT NOT NULL, `departureCode` TEXT NOT NULL, `departureTime` INTEGER NOT NULL, `arrivalName` TEXT NOT NULL, `arrivalCode` TEXT NOT NULL, `arrivalTime` INTEGER, `lastSearch` INTEGER NOT NULL, `departureCountryName` TEXT NOT NULL, `arrivalCountryName` TEXT NOT NULL, `adult` INTEGER NOT NULL, `child` INTEGER NOT NULL, `infant` INTEGER NOT NULL, `classType` TEXT NOT NULL, PRIMARY KEY(`departureCode`, `arrivalCode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Timezone` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `airportCode` TEXT NOT NULL, `timezoneInfo` TEXT NOT NULL)");
        // airportCode is the whole key here, as in DestinationInfo below, so each table keeps at
        // most one row per airport code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CityInfo` (`airportCode` TEXT NOT NULL, `cityName` TEXT NOT NULL, `cityId` TEXT NOT NULL, `cityInfoType` TEXT NOT NULL, `cityBlurb` TEXT NOT NULL, PRIMARY KEY(`airportCode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DestinationInfo` (`airportCode` TEXT NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `countryCode` TEXT NOT NULL, `imagesList` TEXT NOT NULL, `description` TEXT NOT NULL, PRIMARY KEY(`airportCode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HelplineContactListInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `airlineCode` TEXT NOT NULL, `airlineName` TEXT NOT NULL, `countryCode` TEXT NOT NULL, `countryName` TEXT NOT NULL, `contactList` TEXT NOT NULL)");
        // timestamp is the key, so two notifications with the same timestamp cannot both be
        // stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PushNotificationInfo` (`timestamp` INTEGER NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `notificationType` TEXT NOT NULL, PRIMARY KEY(`timestamp`))");
        // Bookkeeping table in which the schema identity of this file is recorded.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row. Its hash must equal the identity
        // hash given to RoomOpenHelper below, because that is the value checked when the file is
        // opened again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd463f8a116a937ed388b0d16304fbb87')");
      }

      // Runs when the library discards the schema instead of migrating it. It drops all fourteen
      // tables, leaving room_master_table, whose row createAllTables rewrites, and then tells each
      // registered callback that a destructive migration happened.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Trip`");
        _db.execSQL("DROP TABLE IF EXISTS `Airline`");
        _db.execSQL("DROP TABLE IF EXISTS `Airport`");
        _db.execSQL("DROP TABLE IF EXISTS `Country`");
        _db.execSQL("DROP TABLE IF EXISTS `Flight`");
        _db.execSQL("DROP TABLE IF EXISTS `Leg`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentTrip`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentFlight`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentFlightSearch`");
        _db.execSQL("DROP TABLE IF EXISTS `Timezone`");
        _db.execSQL("DROP TABLE IF EXISTS `CityInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `DestinationInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `HelplineContactListInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `PushNotificationInfo`");
        // mCallbacks is null when no callbacks were registered. Its size is read once before the
        // loop, as in onCreate and onOpen.
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs for a newly created file and only forwards the event to the registered callbacks, in
      // registration order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase is set first so this instance holds the live connection. Foreign keys are then
      // switched on, because SQLite leaves them off on each new connection and the CASCADE and NO
      // ACTION rules would otherwise not be enforced. Last, the invalidation tracker is attached,
      // before the user callbacks run.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration and clears FTS synchronisation triggers through DBUtil.
      // onPostMigrate below does nothing after migrations.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Rebuilds the expected shape of each table and compares it with what TableInfo.read finds
      // in the file. The first mismatch returns a failed result naming the entity, with Expected
      // and Found dumps; only when all fourteen tables match is success returned. Tables are
      // checked in createAllTables order.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, Column> _columnsTrip = new HashMap<String, Column>(4);
        // Column arguments start with name, type affinity, notNull, position in the primary key (0
        // means not part of it) and default value. Here id is the sole key column, at position 1.
        _columnsTrip.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        _columnsTrip.put("name", new Column("name", "TEXT", true, 0, null, 1));
        _columnsTrip.put("arrivalJobId", new Column("arrivalJobId", "INTEGER", true, 0, null, 1));
        _columnsTrip.put("departureJobId", new Column("departureJobId", "INTEGER", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysTrip = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesTrip = new HashSet<Index>(0);
        final TableInfo _infoTrip = new TableInfo("Trip", _columnsTrip, _foreignKeysTrip, _indicesTrip);
        final TableInfo _existingTrip = TableInfo.read(_db, "Trip");
        // TableInfo equality covers columns, foreign keys and indices. A column that is added,
        // dropped, retyped or given a different nullability in the file makes this check fail.
        if (! _infoTrip.equals(_existingTrip)) {
          return new RoomOpenHelper.ValidationResult(false, "Trip(com.telletra.navigator.data.local.room.entity.Trip).\n"
                  + " Expected:\n" + _infoTrip + "\n"
                  + " Found:\n" + _existingTrip);
        }
        final HashMap<String, Column> _columnsAirline = new HashMap<String, Column>(4);
        _columnsAirline.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        _columnsAirline.put("name", new Column("name", "TEXT", true, 0, null, 1));
        _columnsAirline.put("code", new Column("code", "TEXT", true, 0, null, 1));
        _columnsAirline.put("logo", new Column("logo", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysAirline = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesAirline = new HashSet<Index>(0);
        final TableInfo _infoAirline = new TableInfo("Airline", _columnsAirline, _foreignKeysAirline, _indicesAirline);
        final TableInfo _existingAirline = TableInfo.read(_db, "Airline");
        if (! _infoAirline.equals(_existingAirline)) {
          return new RoomOpenHelper.ValidationResult(false, "Airline(com.telletra.navigator.data.local.room.entity.Airline).\n"
                  + " Expected:\n" + _infoAirline + "\n"
                  + " Found:\n" + _existingAirline);
        }
        final HashMap<String, Column> _columnsAirport = new HashMap<String, Column>(7);
        _columnsAirport.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        _columnsAirport.put("name", new Column("name", "TEXT", true, 0, null, 1));
        _columnsAirport.put("code", new Column("code", "TEXT", true, 0, null, 1));
        // countryId, latitude and longitude are the only nullable Airport columns, matching the
        // columns without NOT NULL in createAllTables.
        _columnsAirport.put("countryId", new Column("countryId", "INTEGER", false, 0, null, 1));
        _columnsAirport.put("latitude", new Column("latitude", "REAL", false, 0, null, 1));
        _columnsAirport.put("longitude", new Column("longitude", "REAL", false, 0, null, 1));
        _columnsAirport.put("lastTimeSelected", new Column("lastTimeSelected", "INTEGER", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysAirport = new HashSet<ForeignKey>(1);
        // ForeignKey takes onDelete before onUpdate, so NO ACTION then CASCADE matches ON DELETE
        // NO ACTION ON UPDATE CASCADE in the CREATE statement.
        _foreignKeysAirport.add(new ForeignKey("Country", "NO ACTION", "CASCADE", Arrays.asList("countryId"), Arrays.asList("id")));
        final HashSet<Index> _indicesAirport = new HashSet<Index>(2);
        // The boolean marks uniqueness: index_Airport_code must be unique, while
        // index_Airport_countryId is a plain index.
        _indicesAirport.add(new Index("index_Airport_code", true, Arrays.asList("code")));
        _indicesAirport.add(new Index("index_Airport_countryId", false, Arrays.asList("countryId")));
        final TableInfo _infoAirport = new TableInfo("Airport", _columnsAirport, _foreignKeysAirport, _indicesAirport);
        final TableInfo _existingAirport = TableInfo.read(_db, "Airport");
        if (! _infoAirport.equals(_existingAirport)) {
          return new RoomOpenHelper.ValidationResult(false, "Airport(com.telletra.navigator.data.local.room.entity.Airport).\n"
                  + " Expected:\n" + _infoAirport + "\n"
                  + " Found:\n" + _existingAirport);
        }
        final HashMap<String, Column> _columnsCountry = new HashMap<String, Column>(3);
        _columnsCountry.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        _columnsCountry.put("name", new Column("name", "TEXT", true, 0, null, 1));
        _columnsCountry.put("code", new Column("code", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysCountry = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesCountry = new HashSet<Index>(1);
        _indicesCountry.add(new Index("index_Country_code", true, Arrays.asList("code")));
        final TableInfo _infoCountry = new TableInfo("Country", _columnsCountry, _foreignKeysCountry, _indicesCountry);
        final TableInfo _existingCountry = TableInfo.read(_db, "Country");
        if (! _infoCountry.equals(_existingCountry)) {
          return new RoomOpenHelper.ValidationResult(false, "Country(com.telletra.navigator.data.local.room.entity.Country).\n"
                  + " Expected:\n" + _infoCountry + "\n"
                  + " Found:\n" + _existingCountry);
        }
        final HashMap<String, Column> _columnsFlight = new HashMap<String, Column>(10);
        _columnsFlight.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        _columnsFlight.put("flightNumber", new Column("flightNumber", "TEXT", true, 0, null, 1));
        _columnsFlight.put("creationDate", new Column("creationDate", "INTEGER", true, 0, null, 1));
        _columnsFlight.put("numberOfLegs", new Column("numberOfLegs", "INTEGER", true, 0, null, 1));
        _columnsFlight.put("airlineId", new Column("airlineId", "INTEGER", true, 0, null, 1));
        _columnsFlight.put("tripId", new Column("tripId", "INTEGER", true, 0, null, 1));
        _columnsFlight.put("cabinClass", new Column("cabinClass", "TEXT", true, 0, null, 1));
        _columnsFlight.put("confirmationNumber", new Column("confirmationNumber", "TEXT", true, 0, null, 1));
        _columnsFlight.put("frequentFlyerProgram", new Column("frequentFlyerProgram", "TEXT", true, 0, null, 1));
        _columnsFlight.put("frequentFlyerStatus", new Column("frequentFlyerStatus", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysFlight = new HashSet<ForeignKey>(2);
        _foreignKeysFlight.add(new ForeignKey("Airline", "NO ACTION", "CASCADE", Arrays.asList("airlineId"), Arrays.asList("id")));
        // The Trip link reverses the Airline one: CASCADE on delete and NO ACTION on update, as
        // declared in the Flight CREATE statement.
        _foreignKeysFlight.add(new ForeignKey("Trip", "CASCADE", "NO ACTION", Arrays.asList("tripId"), Arrays.asList("id")));
        final HashSet<Index> _indicesFlight = new HashSet<Index>(1);
        _indicesFlight.add(new Index("index_Flight_airlineId", false, Arrays.asList("airlineId")));
        final TableInfo _infoFlight = new TableInfo("Flight", _columnsFlight, _foreignKeysFlight, _indicesFlight);
        final TableInfo _existingFlight = TableInfo.read(_db, "Flight");
        if (! _infoFlight.equals(_existingFlight)) {
          return new RoomOpenHelper.ValidationResult(false, "Flight(com.telletra.navigator.data.local.room.entity.Flight).\n"
                  + " Expected:\n" + _infoFlight + "\n"
                  + " Found:\n" + _existingFlight);
        }
        final HashMap<String, Column> _columnsLeg = new HashMap<String, Column>(12);
        // Key positions 1, 2 and 3 on flightId, departure_airportId and arrival_airportId record
        // their order in the composite primary key.
        _columnsLeg.put("flightId", new Column("flightId", "INTEGER", true, 1, null, 1));
        _columnsLeg.put("status", new Column("status", "TEXT", true, 0, null, 1));
        _columnsLeg.put("departure_airportId", new Column("departure_airportId", "INTEGER", true, 2, null, 1));
        _columnsLeg.put("departure_date", new Column("departure_date", "INTEGER", true, 0, null, 1));
        _columnsLeg.put("departure_scheduled", new Column("departure_scheduled", "INTEGER", true, 0, null, 1));
        _columnsLeg.put("departure_actual", new Column("departure_actual", "INTEGER", false, 0, null, 1));
        _columnsLeg.put("departure_estimated", new Column("departure_estimated", "INTEGER", false, 0, null, 1));
        _columnsLeg.put("arrival_airportId", new Column("arrival_airportId", "INTEGER", true, 3, null, 1));
        _columnsLeg.put("arrival_date", new Column("arrival_date", "INTEGER", true, 0, null, 1));
        _columnsLeg.put("arrival_scheduled", new Column("arrival_scheduled", "INTEGER", true, 0, null, 1));
        _columnsLeg.put("arrival_actual", new Column("arrival_actual", "INTEGER", false, 0, null, 1));
        _columnsLeg.put("arrival_estimated", new Column("arrival_estimated", "INTEGER", false, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysLeg = new HashSet<ForeignKey>(1);
        _foreignKeysLeg.add(new ForeignKey("Flight", "CASCADE", "NO ACTION", Arrays.asList("flightId"), Arrays.asList("id")));
        final HashSet<Index> _indicesLeg = new HashSet<Index>(0);
        final TableInfo _infoLeg = new TableInfo("Leg", _columnsLeg, _foreignKeysLeg, _indicesLeg);
        final TableInfo _existingLeg = TableInfo.read(_db, "Leg");
        if (! _infoLeg.equals(_existingLeg)) {
          return new RoomOpenHelper.ValidationResult(false, "Leg(com.telletra.navigator.data.local.room.entity.Leg).\n"
                  + " Expected:\n" + _infoLeg + "\n"
                  + " Found:\n" + _existingLeg);
        }
        final HashMap<String, Column> _columnsRecentTrip = new HashMap<String, Column>(2);
        _columnsRecentTrip.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        _columnsRecentTrip.put("creationDate", new Column("creationDate", "INTEGER", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysRecentTrip = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesRecentTrip = new HashSet<Index>(0);
        final TableInfo _infoRecentTrip = new TableInfo("RecentTrip", _columnsRecentTrip, _foreignKeysRecentTrip, _indicesRecentTrip);
        final TableInfo _existingRecentTrip = TableInfo.read(_db, "RecentTrip");
        if (! _infoRecentTrip.equals(_existingRecentTrip)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentTrip(com.telletra.navigator.data.local.room.entity.RecentTrip).\n"
                  + " Expected:\n" + _infoRecentTrip + "\n"
                  + " Found:\n" + _existingRecentTrip);
        }
        final HashMap<String, Column> _columnsRecentFlight = new HashMap<String, Column>(12);
        _columnsRecentFlight.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        _columnsRecentFlight.put("flightNumber", new Column("flightNumber", "TEXT", true, 0, null, 1));
        _columnsRecentFlight.put("airlineId", new Column("airlineId", "TEXT", true, 0, null, 1));
        _columnsRecentFlight.put("airlineName", new Column("airlineName", "TEXT", true, 0, null, 1));
        _columnsRecentFlight.put("flightDate", new Column("flightDate", "INTEGER", true, 0, null, 1));
        _columnsRecentFlight.put("tripId", new Column("tripId", "INTEGER", true, 0, null, 1));
        _columnsRecentFlight.put("departureAirportName", new Column("departureAirportName", "TEXT", true, 0, null, 1));
        _columnsRecentFlight.put("departureAirportCode", new Column("departureAirportCode", "TEXT", true, 0, null, 1));
        _columnsRecentFlight.put("arrivalAirportName", new Column("arrivalAirportName", "TEXT", true, 0, null, 1));
        _columnsRecentFlight.put("arrivalAirportCode", new Column("arrivalAirportCode", "TEXT", true, 0, null, 1));
        _columnsRecentFlight.put("departureTime", new Column("departureTime", "INTEGER", true, 0, null, 1));
        _columnsRecentFlight.put("arrivalTime", new Column("arrivalTime", "INTEGER", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysRecentFlight = new HashSet<ForeignKey>(1);
        // CASCADE for both delete and update, matching the RecentFlight clause that points at
        // RecentTrip.
        _foreignKeysRecentFlight.add(new ForeignKey("RecentTrip", "CASCADE", "CASCADE", Arrays.asList("tripId"), Arrays.asList("id")));
        final HashSet<Index> _indicesRecentFlight = new HashSet<Index>(0);
        final TableInfo _infoRecentFlight = new TableInfo("RecentFlight", _columnsRecentFlight, _foreignKeysRecentFlight, _indicesRecentFlight);
        final TableInfo _existingRecentFlight = TableInfo.read(_db, "RecentFlight");
        if (! _infoRecentFlight.equals(_existingRecentFlight)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentFlight(com.telletra.navigator.data.local.room.entity.RecentFlight).\n"
                  + " Expected:\n" + _infoRecentFlight + "\n"
                  + " Found:\n" + _existingRecentFlight);
        }
        final HashMap<String, Column> _columnsRecentFlightSearch = new HashMap<String, Column>(13);
        _columnsRecentFlightSearch.put("departureName", new Column("departureName", "TEXT", true, 0, null, 1));
        // departureCode and arrivalCode carry key positions 1 and 2, making up the route key;
        // departureName, at 0, is an ordinary column.
        _columnsRecentFlightSearch.put("departureCode", new Column("departureCode", "TEXT", true, 1, null, 1));
        _columnsRecentFlightSearch.put("departureTime", new Column("departureTime", "INTEGER", true, 0, null, 1));
        _columnsRecentFlightSearch.put("arrivalName", new Column("arrivalName", "TEXT", true, 0, null, 1));
        _columnsRecentFlightSearch.put("arrivalCode", new Column("arrivalCode", "TEXT", true, 2, null, 1));
        // arrivalTime is declared nullable, so a file where it is NOT NULL fails validation for
        // this table.
        _columnsRecentFlightSearch.put("arrivalTime", new Column("arrivalTime", "INTEGER", false, 0, null, 1));
        _columnsRecentFlightSearch.put("lastSearch", new Column("lastSearch", "INTEGER", true, 0, null, 1));
        _columnsRecentFlightSearch.put("departureCountryName", new Column("departureCountryName", "TEXT", true, 0, null, 1));
        _columnsRecentFlightSearch.put("arrivalCountryName", new Column("arrivalCountryName", "TEXT", true, 0, null, 1));
        _columnsRecentFlightSearch.put("adult", new Column("adult", "INTEGER", true, 0, null, 1));
        _columnsRecentFlightSearch.put("child", new Column("child", "INTEGER", true, 0, null, 1));
        _columnsRecentFlightSearch.put("infant", new Column("infant", "INTEGER", true, 0, null, 1));
        _columnsRecentFlightSearch.put("classType", new Column("classType", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysRecentFlightSearch = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesRecentFlightSearch = new HashSet<Index>(0);
        final TableInfo _infoRecentFlightSearch = new TableInfo("RecentFlightSearch", _columnsRecentFlightSearch, _foreignKeysRecentFlightSearch, _indicesRecentFlightSearch);
        final TableInfo _existingRecentFlightSearch = TableInfo.read(_db, "RecentFlightSearch");
        if (! _infoRecentFlightSearch.equals(_existingRecentFlightSearch)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentFlightSearch(com.telletra.navigator.data.local.room.entity.RecentFlightSearch).\n"
                  + " Expected:\n" + _infoRecentFlightSearch + "\n"
                  + " Found:\n" + _existingRecentFlightSearch);
        }
        final HashMap<String, Column> _columnsTimezone = new HashMap<String, Column>(3);
        _columnsTimezone.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        _columnsTimezone.put("airportCode", new Column("airportCode", "TEXT", true, 0, null, 1));
        _columnsTimezone.put("timezoneInfo", new Column("timezoneInfo", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysTimezone = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesTimezone = new HashSet<Index>(0);
        final TableInfo _infoTimezone = new TableInfo("Timezone", _columnsTimezone, _foreignKeysTimezone, _indicesTimezone);
        final TableInfo _existingTimezone = TableInfo.read(_db, "Timezone");
        if (! _infoTimezone.equals(_existingTimezone)) {
          return new RoomOpenHelper.ValidationResult(false, "Timezone(com.telletra.navigator.data.local.room.entity.Timezone).\n"
                  + " Expected:\n" + _infoTimezone + "\n"
                  + " Found:\n" + _existingTimezone);
        }
        final HashMap<String, Column> _columnsCityInfo = new HashMap<String, Column>(5);
        _columnsCityInfo.put("airportCode", new Column("airportCode", "TEXT", true, 1, null, 1));
        _columnsCityInfo.put("cityName", new Column("cityName", "TEXT", true, 0, null, 1));
        _columnsCityInfo.put("cityId", new Column("cityId", "TEXT", true, 0, null, 1));
        _columnsCityInfo.put("cityInfoType", new Column("cityInfoType", "TEXT", true, 0, null, 1));
        _columnsCityInfo.put("cityBlurb", new Column("cityBlurb", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysCityInfo = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesCityInfo = new HashSet<Index>(0);
        final TableInfo _infoCityInfo = new TableInfo("CityInfo", _columnsCityInfo, _foreignKeysCityInfo, _indicesCityInfo);
        final TableInfo _existingCityInfo = TableInfo.read(_db, "CityInfo");
        if (! _infoCityInfo.equals(_existingCityInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "CityInfo(com.telletra.navigator.data.local.room.entity.CityInfo).\n"
                  + " Expected:\n" + _infoCityInfo + "\n"
                  + " Found:\n" + _existingCityInfo);
        }
        final HashMap<String, Column> _columnsDestinationInfo = new HashMap<String, Column>(6);
        _columnsDestinationInfo.put("airportCode", new Column("airportCode", "TEXT", true, 1, null, 1));
        _columnsDestinationInfo.put("code", new Column("code", "TEXT", true, 0, null, 1));
        _columnsDestinationInfo.put("name", new Column("name", "TEXT", true, 0, null, 1));
        _columnsDestinationInfo.put("countryCode", new Column("countryCode", "TEXT", true, 0, null, 1));
        _columnsDestinationInfo.put("imagesList", new Column("imagesList", "TEXT", true, 0, null, 1));
        _columnsDestinationInfo.put("description", new Column("description", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysDestinationInfo = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesDestinationInfo = new HashSet<Index>(0);
        final TableInfo _infoDestinationInfo = new TableInfo("DestinationInfo", _columnsDestinationInfo, _foreignKeysDestinationInfo, _indicesDestinationInfo);
        final TableInfo _existingDestinationInfo = TableInfo.read(_db, "DestinationInfo");
        if (! _infoDestinationInfo.equals(_existingDestinationInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "DestinationInfo(com.telletra.navigator.data.local.room.entity.DestinationInfo).\n"
                  + " Expected:\n" + _infoDestinationInfo + "\n"
                  + " Found:\n" + _existingDestinationInfo);
        }
        final HashMap<String, Column> _columnsHelplineContactListInfo = new HashMap<String, Column>(6);
        _columnsHelplineContactListInfo.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        _columnsHelplineContactListInfo.put("airlineCode", new Column("airlineCode", "TEXT", true, 0, null, 1));
        _columnsHelplineContactListInfo.put("airlineName", new Column("airlineName", "TEXT", true, 0, null, 1));
        _columnsHelplineContactListInfo.put("countryCode", new Column("countryCode", "TEXT", true, 0, null, 1));
        _columnsHelplineContactListInfo.put("countryName", new Column("countryName", "TEXT", true, 0, null, 1));
        _columnsHelplineContactListInfo.put("contactList", new Column("contactList", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysHelplineContactListInfo = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesHelplineContactListInfo = new HashSet<Index>(0);
        final TableInfo _infoHelplineContactListInfo = new TableInfo("HelplineContactListInfo", _columnsHelplineContactListInfo, _foreignKeysHelplineContactListInfo, _indicesHelplineContactListInfo);
        final TableInfo _existingHelplineContactListInfo = TableInfo.read(_db, "HelplineContactListInfo");
        if (! _infoHelplineContactListInfo.equals(_existingHelplineContactListInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "HelplineContactListInfo(com.telletra.navigator.data.local.room.entity.HelplineContactListInfo).\n"
                  + " Expected:\n" + _infoHelplineContactListInfo + "\n"
                  + " Found:\n" + _existingHelplineContactListInfo);
        }
        final HashMap<String, Column> _columnsPushNotificationInfo = new HashMap<String, Column>(4);
        // timestamp is the single key column at position 1, so a file keyed differently fails
        // validation.
        _columnsPushNotificationInfo.put("timestamp", new Column("timestamp", "INTEGER", true, 1, null, 1));
        _columnsPushNotificationInfo.put("title", new Column("title", "TEXT", true, 0, null, 1));
        _columnsPushNotificationInfo.put("message", new Column("message", "TEXT", true, 0, null, 1));
        _columnsPushNotificationInfo.put("notificationType", new Column("notificationType", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysPushNotificationInfo = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesPushNotificationInfo = new HashSet<Index>(0);
        final TableInfo _infoPushNotificationInfo = new TableInfo("PushNotificationInfo", _columnsPushNotificationInfo, _foreignKeysPushNotificationInfo, _indicesPushNotificationInfo);
        final TableInfo _existingPushNotificationInfo = TableInfo.read(_db, "PushNotificationInfo");
        if (! _infoPushNotificationInfo.equals(_existingPushNotificationInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "PushNotificationInfo(com.telletra.navigator.data.local.room.entity.PushNotificationInfo).\n"
                  + " Expected:\n" + _infoPushNotificationInfo + "\n"
                  + " Found:\n" + _existingPushNotificationInfo);
        }
        // Reached only when every one of the fourteen tables matched, so the open can proceed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing needs restoring after migrations.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "d463f8a116a937ed388b0d16304fbb87", "c075cf7b70114f400d7e4062a4dc8d74");
    // The Android SQLite helpers treat a null name as an in-memory database, so the file name is
    // passed through from the configuration unchanged.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(_openHelperVar.context);
    _sqliteConfigBuilder.name(_openHelperVar.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The configured factory chooses the SQLite implementation. The callback set above is what it
    // calls to create, upgrade and open the database.
    final SupportSQLiteOpenHelper _helper = _openHelperVar.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
