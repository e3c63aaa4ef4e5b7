/*
 * Writes, deletes and lists Flight rows for a trip through blocking Room calls. Each Flight2 is
 * flattened into one row: the creation date passes through the shared Converters as a Long
 * timestamp, and the nested AdditionalInfo2 fills four extra columns. insertSeat and updateSeat
 * each run one adapter inside their own transaction. getSeatsForBooking rebuilds a Flight2 from
 * every row with a matching tripId, reversing the same date and AdditionalInfo2 mapping.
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
import com.telletra.navigator.model.AdditionalInfo2;
import com.telletra.navigator.model.Flight2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FlightDaoImpl implements SeatDao {
    private final RoomDatabase database;
    // Shared by the insert binder and getSeatsForBooking, so dates are stored with toTimestamp and
    // read back with toDate.
    private final Converters converter = new Converters();

    private final EntityInsertionAdapter<Flight2> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<Flight2> deletionAdapter;

    public FlightDaoImpl(RoomDatabase _db) {
        this.database = _db;
        this.insertionAdapter = new EntityInsertionAdapter<Flight2>(_db) {
            @Override
            public String createQuery() {
                // An id of 0 becomes NULL through nullif, so SQLite assigns a new id; a nonzero id
                // that already exists makes OR REPLACE overwrite that row.
                return "INSERT OR REPLACE INTO `Flight` (`id`,`flightNumber`,`creationDate`,`numberOfLegs`,`airlineId`,`tripId`,`cabinClass`,`confirmationNumber`,`frequentFlyerProgram`,`frequentFlyerStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Flight2 value) {
                stmt.bindLong(1, (long) value.getId());
                if (value.getFlightNumber() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFlightNumber());
                }

                // A null timestamp from the converter is stored as SQL NULL, and
                // getSeatsForBooking checks isNull on this column before reading it.
                Long tms = converter.toTimestamp(value.getCreationDate());
                if (tms == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, tms);
                }
                stmt.bindLong(4, (long) value.getNumberOfLegs());
                stmt.bindLong(5, (long) value.getAirlineId());
                stmt.bindLong(6, (long) value.getTripId());
                // A missing AdditionalInfo2 is stored as four NULL columns. On read, four NULLs
                // give a null AdditionalInfo2, so an AdditionalInfo2 whose four fields are all
                // null also comes back as null rather than as an empty object.
                AdditionalInfo2 additionalInfo = value.getAdditionalInfo();
                if (additionalInfo != null) {
                    if (additionalInfo.getCabinClass() == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, additionalInfo.getCabinClass());
                    }
                    if (additionalInfo.getConfirmationNumber() == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, additionalInfo.getConfirmationNumber());
                    }
                    if (additionalInfo.getFrequentFlyerProgram() == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, additionalInfo.getFrequentFlyerProgram());
                    }
                    if (additionalInfo.getFrequentFlyerStatus() == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, additionalInfo.getFrequentFlyerStatus());
                    }
                } else {
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                }
            }
        };

        // Kept as a field because updateSeat runs it; it matches the row by id only.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Flight2>(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Flight` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Flight2 value) {
                stmt.bindLong(1, (long) value.getId());
            }
        };
    }

    @Override
    public long insertSeat(Flight2 flight) {
        long result = 0;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the row id of the inserted or replacing row; if it throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back.
            result = this.insertionAdapter.insertAndReturnId(flight);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return result;
    }

    @Override
    public int updateSeat(Flight2 seat) {
        int result = 0;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle runs the DELETE for this Flight2's id and returns the number of rows removed:
            // 1 when the id exists, 0 when it does not.
            result = this.deletionAdapter.handle(seat) + 0;
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return result;
    }

    @Override
    public List<Flight2> getSeatsForBooking(long tid) {
        String _sql = "SELECT * FROM Flight WHERE tripId = ?";
        int _argCount = 1;
        // Pooled query with one argument slot, released in the finally below.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindLong(1, (long) tid);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfFlightNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "flightNumber");
            int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            int _cursorIndexOfNumberOfLegs = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfLegs");
            int _cursorIndexOfAirlineId = CursorUtil.getColumnIndexOrThrow(_cursor, "airlineId");
            int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "tripId");
            int _cursorIndexOfCabinClass = CursorUtil.getColumnIndexOrThrow(_cursor, "cabinClass");
            int _cursorIndexOfConfirmationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmationNumber");
            int _cursorIndexOfFrequentFlyerProgram = CursorUtil.getColumnIndexOrThrow(_cursor, "frequentFlyerProgram");
            int _cursorIndexOfFrequentFlyerStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "frequentFlyerStatus");
            // Sized from the row count; when no row matches the trip, the loop never runs and an
            // empty list is returned, never null.
            List<Flight2> _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                String _tmpFlightNumber = _cursor.getString(_cursorIndexOfFlightNumber);
                Long _tmpCreationDate;
                // Cursor.getLong is not defined to give null for a NULL column, so this check
                // passes an explicit null to toDate and keeps a missing date apart from a
                // timestamp of zero.
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _tmpCreationDate = null;
                } else {
                    _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
                }

                Date _tmpParsedCreationDate = converter.toDate(_tmpCreationDate);
                int _tmpNumberOfLegs = _cursor.getInt(_cursorIndexOfNumberOfLegs);
                long _tmpAirlineId = _cursor.getLong(_cursorIndexOfAirlineId);
                long _tmpTripId = _cursor.getLong(_cursorIndexOfTripId);
                AdditionalInfo2 _tmpAdditionalInfo;
                // The embedded additional info is absent only when all of its columns are null
                if (_cursor.isNull(_cursorIndexOfCabinClass) && _cursor.isNull(_cursorIndexOfConfirmationNumber) && _cursor.isNull(_cursorIndexOfFrequentFlyerProgram) && _cursor.isNull(_cursorIndexOfFrequentFlyerStatus)) {
                    _tmpAdditionalInfo = null;
                } else {
                    // If any one of the four columns is set, all four are read, so a partly filled
                    // set still builds an AdditionalInfo2.
                    String _tmpCabinClass = _cursor.getString(_cursorIndexOfCabinClass);
                    String _tmpConfirmationNumber = _cursor.getString(_cursorIndexOfConfirmationNumber);
                    String _tmpFrequentFlyerProgram = _cursor.getString(_cursorIndexOfFrequentFlyerProgram);
                    String _tmpFrequentFlyerStatus = _cursor.getString(_cursorIndexOfFrequentFlyerStatus);
                    _tmpAdditionalInfo = new AdditionalInfo2(_tmpCabinClass, _tmpConfirmationNumber, _tmpFrequentFlyerProgram, _tmpFrequentFlyerStatus);
                }
                _result.add(new Flight2(_tmpId, _tmpFlightNumber, _tmpParsedCreationDate, _tmpNumberOfLegs, _tmpAirlineId, _tmpTripId, _tmpAdditionalInfo));
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

}
