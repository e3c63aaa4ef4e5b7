/*
 * Writes RecentFlight rows to the RecentFlight table through one reusable insert. insertPreference
 * runs that insert in its own transaction on the calling thread and returns the row id. The
 * adapter's bind step maps the twelve fields to positional parameters, storing nullable strings as
 * NULL and Date fields as Longs through Converters.
 */
package com.telletra.navigator.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telletra.navigator.converter.Converters;
import com.telletra.navigator.model.RecentFlight;

public final class RecentFlightDaoImpl implements PreferenceDao {
    /**
     * Database that the insert and its transaction run against.
     */
    private final RoomDatabase database;

    /**
     * Converter for flightDate, departureTime and arrivalTime; a null result is bound as NULL.
     */
    private final Converters __dateConverter = new Converters();

    /**
     * Built once in the constructor and reused by every insertPreference call.
     */
    private final EntityInsertionAdapter<RecentFlight> insertionAdapter;

    public RecentFlightDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<RecentFlight>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so SQLite assigns the key itself. Any other
                // id goes through OR ABORT and fails if a row with that id already exists.
                return "INSERT OR ABORT INTO `RecentFlight` (`id`,`flightNumber`,`airlineId`,`airlineName`,`flightDate`,`tripId`,`departureAirportName`,`departureAirportCode`,`arrivalAirportName`,`arrivalAirportCode`,`departureTime`,`arrivalTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentFlight value) {
                // Bound as a long. With the nullif in the query, an id of 0 makes SQLite pick the
                // key, so insertPreference returns that new key rather than 0.
                stmt.bindLong(1, value.getId());
                if (value.getFlightNumber() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFlightNumber());
                }
                if (value.getAirlineId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAirlineId());
                }
                if (value.getAirlineName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAirlineName());
                }
                // Each date goes through toTimestamp, and whichever comes back null is stored as
                // NULL, never as 0.
                final Long _tmp = __dateConverter.toTimestamp(value.getFlightDate());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp);
                }
                // tripId is a primitive and is always bound as a number.
                stmt.bindLong(6, value.getTripId());
                if (value.getDepartureAirportName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDepartureAirportName());
                }
                if (value.getDepartureAirportCode() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDepartureAirportCode());
                }
                if (value.getArrivalAirportName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getArrivalAirportName());
                }
                if (value.getArrivalAirportCode() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getArrivalAirportCode());
                }
                final Long _tmp_1 = __dateConverter.toTimestamp(value.getDepartureTime());
                if (_tmp_1 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, _tmp_1);
                }
                final Long _tmp_2 = __dateConverter.toTimestamp(value.getArrivalTime());
                if (_tmp_2 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp_2);
                }
            }
        };
    }

    /**
     * Inserts one flight and returns its row id; a conflicting insert rolls back and throws out of
     * this method.
     */
    @Override
    public long insertPreference(final RecentFlight flight) {
        // Fails fast if called while a suspending Room transaction is active.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long _result = insertionAdapter.insertAndReturnId(flight);
            // This line is reached only when the insert succeeded; otherwise endTransaction rolls
            // back.
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

}
