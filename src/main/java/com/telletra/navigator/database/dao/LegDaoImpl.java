/*
 * Persists Leg2 objects to the Leg table and reads them back by flight id, flattening each leg's
 * departure and arrival FlightStop2 into five prefixed columns apiece. Writes pass through
 * insertionAdapter, whose bind step maps one leg onto twelve positional parameters and converts
 * each Date with the shared Converters instance. Reads undo that mapping row by row with the same
 * converter. insertReminder runs one insert inside its own transaction and returns the new row id,
 * while getRemindersForFlight runs a single parameterized SELECT and builds a list. Both run
 * synchronously on the calling thread and first assert that no suspending Room transaction is
 * open.
 */
package com.telletra.navigator.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telletra.navigator.converter.Converters;
import com.telletra.navigator.model.FlightStop2;
import com.telletra.navigator.model.Leg2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class LegDaoImpl implements ReminderDao {
    /**
     * Database handle that every statement, cursor and transaction here goes through; it is the
     * same instance passed to the adapter in the constructor.
     */
    private final RoomDatabase database;

    /**
     * One converter shared by bind and the read loop, so a Date stored through toTimestamp is read
     * back through the matching toDate.
     */
    private final Converters __dateConverter = new Converters();

    /**
     * Compiled insert for Leg2, created once in the constructor; each call reuses it and supplies
     * values through its bind method.
     */
    private final EntityInsertionAdapter<Leg2> insertionAdapter;

    public LegDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<Leg2>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a conflict fail the statement and throw instead of replacing the
                // row. The column order fixes the indexes used in bind: 1 is flightId, 2 is
                // status, 3 to 7 are departure and 8 to 12 are arrival.
                return "INSERT OR ABORT INTO `Leg` (`flightId`,`status`,`departure_airportId`,`departure_date`,`departure_scheduled`,`departure_actual`,`departure_estimated`,`arrival_airportId`,`arrival_date`,`arrival_scheduled`,`arrival_actual`,`arrival_estimated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Leg2 value) {
                // flightId is read as a primitive long, so this slot never gets NULL.
                stmt.bindLong(1, value.getFlightId());
                // A null status is written as SQL NULL; bindString is only called with a non-null
                // value.
                if (value.getStatus() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getStatus());
                }
                // When the departure stop is present, each of its fields is bound separately, and
                // any date the converter maps to null goes in as NULL. For example, a departure
                // with airport 7 and no actual time binds 7 to slot 3 and NULL to slot 6, while
                // slots 4, 5 and 7 hold the other converted dates.
                FlightStop2 _tmpDeparture = value.getDeparture();
                if (_tmpDeparture != null) {
                    stmt.bindLong(3, _tmpDeparture.getAirportId());
                    final Long _tmp = __dateConverter.toTimestamp(_tmpDeparture.getDate());
                    if (_tmp == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindLong(4, _tmp);
                    }
                    final Long _tmp_1 = __dateConverter.toTimestamp(_tmpDeparture.getScheduled());
                    if (_tmp_1 == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindLong(5, _tmp_1);
                    }
                    final Long _tmp_2 = __dateConverter.toTimestamp(_tmpDeparture.getActual());
                    if (_tmp_2 == null) {
                        stmt.bindNull(6);
                    } else {
                        stmt.bindLong(6, _tmp_2);
                    }
                    final Long _tmp_3 = __dateConverter.toTimestamp(_tmpDeparture.getEstimated());
                    if (_tmp_3 == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindLong(7, _tmp_3);
                    }
                } else {
                    // With no departure, all five departure columns are NULL, which is the state
                    // the read loop treats as an absent stop.
                    stmt.bindNull(3);
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                }
                // Arrival follows the same scheme as departure, shifted to slots 8 to 12.
                FlightStop2 _tmpArrival = value.getArrival();
                if (_tmpArrival != null) {
                    stmt.bindLong(8, _tmpArrival.getAirportId());
                    final Long _tmp_4 = __dateConverter.toTimestamp(_tmpArrival.getDate());
                    if (_tmp_4 == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindLong(9, _tmp_4);
                    }
                    final Long _tmp_5 = __dateConverter.toTimestamp(_tmpArrival.getScheduled());
                    if (_tmp_5 == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindLong(10, _tmp_5);
                    }
                    final Long _tmp_6 = __dateConverter.toTimestamp(_tmpArrival.getActual());
                    if (_tmp_6 == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindLong(11, _tmp_6);
                    }
                    final Long _tmp_7 = __dateConverter.toTimestamp(_tmpArrival.getEstimated());
                    if (_tmp_7 == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindLong(12, _tmp_7);
                    }
                } else {
                    // An absent arrival leaves slots 8 to 12 NULL, and it is read back as a null
                    // arrival.
                    stmt.bindNull(8);
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<Leg2>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Leg` WHERE `flightId` = ? AND `departure_airportId` = ? AND `arrival_airportId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Leg2 value) {
                stmt.bindLong(1, value.getFlightId());
                FlightStop2 _tmpDeparture = value.getDeparture();
                if (_tmpDeparture != null) {
                    stmt.bindLong(2, _tmpDeparture.getAirportId());
                } else {
                    stmt.bindNull(2);
                }
                FlightStop2 _tmpArrival = value.getArrival();
                if (_tmpArrival != null) {
                    stmt.bindLong(3, _tmpArrival.getAirportId());
                } else {
                    stmt.bindNull(3);
                }
            }
        };
    }

    /**
     * Inserts one leg and returns the row id SQLite assigned. It must not be called inside a
     * suspending Room transaction, because the assert below throws in that case.
     */
    @Override
    public long insertReminder(final Leg2 leg) {
        database.assertNotSuspendingTransaction();
        // The explicit transaction means the insert either commits or is rolled back by
        // endTransaction if anything throws.
        database.beginTransaction();
        try {
            long _result = insertionAdapter.insertAndReturnId(leg);
            // This line is reached only when the insert did not throw. An OR ABORT conflict skips
            // it, so endTransaction in finally rolls the transaction back and the exception
            // reaches the caller.
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns every Leg row whose flightId equals the argument as Leg2 objects, in the order
     * SQLite yields them. No match gives an empty list, not null.
     */
    @Override
    public List<Leg2> getRemindersForFlight(final long flightId) {
        final String _sql = "SELECT * FROM Leg WHERE flightId = ?";
        // Borrows a pooled query with one argument slot. It goes back to the pool through release
        // in the finally block and must not be used after that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, flightId);
        database.assertNotSuspendingTransaction();
        // Runs the query without copying the cursor into memory and without a cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are looked up once, before the loop; a missing column throws here
            // rather than yielding wrong values later.
            final int _cursorIndexOfFlightId = CursorUtil.getColumnIndexOrThrow(_cursor, "flightId");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfDepartureAirportId = CursorUtil.getColumnIndexOrThrow(_cursor, "departure_airportId");
            final int _cursorIndexOfDepartureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "departure_date");
            final int _cursorIndexOfDepartureScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "departure_scheduled");
            final int _cursorIndexOfDepartureActual = CursorUtil.getColumnIndexOrThrow(_cursor, "departure_actual");
            final int _cursorIndexOfDepartureEstimated = CursorUtil.getColumnIndexOrThrow(_cursor, "departure_estimated");
            final int _cursorIndexOfArrivalAirportId = CursorUtil.getColumnIndexOrThrow(_cursor, "arrival_airportId");
            final int _cursorIndexOfArrivalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "arrival_date");
            final int _cursorIndexOfArrivalScheduled = CursorUtil.getColumnIndexOrThrow(_cursor, "arrival_scheduled");
            final int _cursorIndexOfArrivalActual = CursorUtil.getColumnIndexOrThrow(_cursor, "arrival_actual");
            final int _cursorIndexOfArrivalEstimated = CursorUtil.getColumnIndexOrThrow(_cursor, "arrival_estimated");
            // Sized from the row count so the list does not grow while filling.
            final List<Leg2> _result = new ArrayList<Leg2>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Leg2 _item;
                final long _tmpFlightId;
                _tmpFlightId = _cursor.getLong(_cursorIndexOfFlightId);
                final String _tmpStatus;
                // getString yields null for a NULL status, which matches how bind stores a null
                // status.
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                // An embedded stop stays null only when all of its columns are null.
                final FlightStop2 _tmpDeparture;
                // For example, a row whose departure_airportId is 7 and whose four departure dates
                // are NULL still yields a FlightStop2 with airport 7 and four null dates.
                if (!_cursor.isNull(_cursorIndexOfDepartureAirportId) || !_cursor.isNull(_cursorIndexOfDepartureDate) || !_cursor.isNull(_cursorIndexOfDepartureScheduled) || !_cursor.isNull(_cursorIndexOfDepartureActual) || !_cursor.isNull(_cursorIndexOfDepartureEstimated)) {
                    final long _tmpAirportId;
                    _tmpAirportId = _cursor.getLong(_cursorIndexOfDepartureAirportId);
                    final Date _tmpDate;
                    final Long _tmp;
                    // isNull is checked first because getLong returns a primitive and cannot give
                    // null; without the check, a NULL date would reach toDate as a number instead
                    // of null.
                    if (_cursor.isNull(_cursorIndexOfDepartureDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getLong(_cursorIndexOfDepartureDate);
                    }
                    _tmpDate = __dateConverter.toDate(_tmp);
                    final Date _tmpScheduled;
                    final Long _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfDepartureScheduled)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getLong(_cursorIndexOfDepartureScheduled);
                    }
                    _tmpScheduled = __dateConverter.toDate(_tmp_1);
                    final Date _tmpActual;
                    final Long _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfDepartureActual)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getLong(_cursorIndexOfDepartureActual);
                    }
                    _tmpActual = __dateConverter.toDate(_tmp_2);
                    final Date _tmpEstimated;
                    final Long _tmp_3;
                    if (_cursor.isNull(_cursorIndexOfDepartureEstimated)) {
                        _tmp_3 = null;
                    } else {
                        _tmp_3 = _cursor.getLong(_cursorIndexOfDepartureEstimated);
                    }
                    _tmpEstimated = __dateConverter.toDate(_tmp_3);
                    _tmpDeparture = new FlightStop2(_tmpAirportId,_tmpDate,_tmpScheduled,_tmpActual,_tmpEstimated);
                } else {
                    _tmpDeparture = null;
                }
                final FlightStop2 _tmpArrival;
                // Arrival is rebuilt under the same any-column-set rule, from the arrival_
                // columns.
                if (!_cursor.isNull(_cursorIndexOfArrivalAirportId) || !_cursor.isNull(_cursorIndexOfArrivalDate) || !_cursor.isNull(_cursorIndexOfArrivalScheduled) || !_cursor.isNull(_cursorIndexOfArrivalActual) || !_cursor.isNull(_cursorIndexOfArrivalEstimated)) {
                    final long _tmpAirportId_1;
                    _tmpAirportId_1 = _cursor.getLong(_cursorIndexOfArrivalAirportId);
                    final Date _tmpDate_1;
                    final Long _tmp_4;
                    if (_cursor.isNull(_cursorIndexOfArrivalDate)) {
                        _tmp_4 = null;
                    } else {
                        _tmp_4 = _cursor.getLong(_cursorIndexOfArrivalDate);
                    }
                    _tmpDate_1 = __dateConverter.toDate(_tmp_4);
                    final Date _tmpScheduled_1;
                    final Long _tmp_5;
                    if (_cursor.isNull(_cursorIndexOfArrivalScheduled)) {
                        _tmp_5 = null;
                    } else {
                        _tmp_5 = _cursor.getLong(_cursorIndexOfArrivalScheduled);
                    }
                    _tmpScheduled_1 = __dateConverter.toDate(_tmp_5);
                    final Date _tmpActual_1;
                    final Long _tmp_6;
                    if (_cursor.isNull(_cursorIndexOfArrivalActual)) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _cursor.getLong(_cursorIndexOfArrivalActual);
                    }
                    _tmpActual_1 = __dateConverter.toDate(_tmp_6);
                    final Date _tmpEstimated_1;
                    final Long _tmp_7;
                    if (_cursor.isNull(_cursorIndexOfArrivalEstimated)) {
                        _tmp_7 = null;
                    } else {
                        _tmp_7 = _cursor.getLong(_cursorIndexOfArrivalEstimated);
                    }
                    _tmpEstimated_1 = __dateConverter.toDate(_tmp_7);
                    _tmpArrival = new FlightStop2(_tmpAirportId_1,_tmpDate_1,_tmpScheduled_1,_tmpActual_1,_tmpEstimated_1);
                } else {
                    _tmpArrival = null;
                }
                // flightId and status are set on every item, and either stop may be null.
                _item = new Leg2(_tmpFlightId,_tmpStatus,_tmpDeparture,_tmpArrival);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query happen even when a column lookup
            // or a conversion throws.
            _cursor.close();
            _statement.release();
        }
    }

}
