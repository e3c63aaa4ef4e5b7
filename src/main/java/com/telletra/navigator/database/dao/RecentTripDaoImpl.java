/*
 * Reads and writes RecentTrip rows and attaches each trip's RecentFlight rows to it. Both read
 * methods follow the same order: run the trip query, collect every trip id into a LongSparseArray
 * of empty flight lists, fill those lists in place with one batched IN query through
 * __fetchRelationshipRecentFlightAsiostaralliancenavigatormodelRecentFlight, then rewind the
 * cursor and pair each trip with its list. Dates cross the SQLite boundary as nullable Long values
 * through the shared Converters instance, both when the insert is bound and when rows are read.
 * Both writes run inside a begin/success/end transaction.
 */
package com.telletra.navigator.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.collection.LongSparseArray;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telletra.navigator.data.model.RecentTripAndFlights;
import com.telletra.navigator.converter.Converters;
import com.telletra.navigator.model.RecentFlight;
import com.telletra.navigator.model.RecentTrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class RecentTripDaoImpl implements TripDao {
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by every insertTrip call; its bind step converts
     * creationDate through __dateConverter, so that field must be initialised before any insert
     * runs.
     */
    private final EntityInsertionAdapter<RecentTrip> __insertionAdapterOfRecentTrip;
    /**
     * Shared DELETE statement: acquire() hands out the compiled statement and release() must
     * follow, so the same statement can be reused by later calls.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearTrips;
    /**
     * Converts between Date and the nullable Long stored in creationDate and in the flight date
     * columns; the insert binding and every row reader in this class use it.
     */
    private final Converters __dateConverter = new Converters();

    public RecentTripDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecentTrip = new EntityInsertionAdapter<RecentTrip>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds NULL for an id of 0, which lets SQLite pick the key, so a
                // trip with id 0 becomes a new row, while a trip with id 7 replaces any row
                // already holding 7 because of OR REPLACE.
                return "INSERT OR REPLACE INTO `RecentTrip` (`id`,`creationDate`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecentTrip entity) {
        // Placeholder 1 takes the id as given, so 0 reaches the nullif above; placeholder 2 takes
        // creationDate, bound as NULL whenever the converter returns null.
        statement.bindLong(1, entity.getId());
        final Long _tmp = __dateConverter.toTimestamp(entity.getCreationDate());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
      }
        };
        this.__preparedStmtOfClearTrips = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes every row of RecentTrip; this statement itself touches no RecentFlight
                // rows.
                final String _query = "DELETE FROM RecentTrip";
                return _query;
            }
        };
    }

    /**
     * Returns up to limit trips whose stored creationDate is at or after earliestCreationDate,
     * newest first, each paired with its flights; returns an empty list when nothing matches.
     * earliestCreationDate is compared with the stored Long, so it must use the units the
     * converter writes, and in SQLite a negative LIMIT means no upper bound.
     */
    @Override
    public List<RecentTripAndFlights> loadRecentTripsAndFlights(final long earliestCreationDate,
            final int limit) {
        final String _sql = "SELECT * FROM RecentTrip WHERE creationDate >= ? ORDER BY creationDate DESC LIMIT ?";
        // The 2 is the number of bind arguments; acquire may hand out a pooled query object, which
        // is why release() runs in the finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, earliestCreationDate);
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        __db.assertNotSuspendingTransaction();
        // Passing true lets DBUtil return an in-memory copy of the cursor when its rows do not fit
        // one window, which suits the two passes made over this cursor below.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            // Maps each trip id to the list that will receive its flights; a duplicate id reuses
            // the list made for its first occurrence, so both trips share it.
            final LongSparseArray<ArrayList<RecentFlight>> _collectionFlights = new LongSparseArray<ArrayList<RecentFlight>>();
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<RecentFlight> _tmpFlightsCollection = _collectionFlights.get(_tmpKey);
                if (_tmpFlightsCollection == null) {
                    _tmpFlightsCollection = new ArrayList<RecentFlight>();
                    _collectionFlights.put(_tmpKey, _tmpFlightsCollection);
                }
            }
            // Rewinds to before the first row so the second loop visits every trip again from the
            // start.
            _cursor.moveToPosition(-1);
            // Must run after the keys are collected and before the trips are built: it fills the
            // lists in place, so the second loop only reads finished lists.
            __fetchRelationshipRecentFlightAsiostaralliancenavigatormodelRecentFlight(_collectionFlights);
            final List<RecentTripAndFlights> _result = new ArrayList<RecentTripAndFlights>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RecentTripAndFlights _item;
                final RecentTrip _tmpRecentTrip;
                // A RecentTrip is built unless both id and creationDate are NULL; in that case the
                // item carries a null trip but still gets a flight list.
                if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreationDate))) {
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final Long _tmp;
                    // A NULL creationDate reaches the converter as null rather than as 0, so the
                    // trip's date is whatever toDate returns for null.
                    if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
                    }
                    final Date _tmpCreationDate;
                    _tmpCreationDate = __dateConverter.toDate(_tmp);
                    _tmpRecentTrip = new RecentTrip(_tmpId,_tmpCreationDate);
                } else {
                    _tmpRecentTrip = null;
                }
                // Reads the list the fetch helper filled; the fallback empty list means every item
                // gets a non-null flight list.
                ArrayList<RecentFlight> _tmpFlightsCollection_1 = _collectionFlights.get(_cursor.getLong(_cursorIndexOfId));
                if (_tmpFlightsCollection_1 == null) {
                    _tmpFlightsCollection_1 = new ArrayList<RecentFlight>();
                }
                _item = new RecentTripAndFlights(_tmpRecentTrip,_tmpFlightsCollection_1);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement happen even when reading a column or
            // the flight fetch throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns null when no row has tripId. Flights are attached in the same way as in
     * loadRecentTripsAndFlights.
     */
    @Override
    public RecentTripAndFlights getTripById(final long tripId) {
        final String _sql = "SELECT * FROM RecentTrip WHERE id == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, tripId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final LongSparseArray<ArrayList<RecentFlight>> _collectionFlights = new LongSparseArray<ArrayList<RecentFlight>>();
            // Follows the same collect, fetch, rewind order as loadRecentTripsAndFlights, even
            // though at most one row is used afterwards.
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<RecentFlight> _tmpFlightsCollection = _collectionFlights.get(_tmpKey);
                if (_tmpFlightsCollection == null) {
                    _tmpFlightsCollection = new ArrayList<RecentFlight>();
                    _collectionFlights.put(_tmpKey, _tmpFlightsCollection);
                }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipRecentFlightAsiostaralliancenavigatormodelRecentFlight(_collectionFlights);
            final RecentTripAndFlights _result;
            // moveToFirst() chooses between a result and null; any rows after the first are
            // ignored.
            if (_cursor.moveToFirst()) {
                final RecentTrip _tmpRecentTrip;
                if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCreationDate))) {
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final Long _tmp;
                    if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
                    }
                    final Date _tmpCreationDate;
                    _tmpCreationDate = __dateConverter.toDate(_tmp);
                    _tmpRecentTrip = new RecentTrip(_tmpId,_tmpCreationDate);
                } else {
                    _tmpRecentTrip = null;
                }
                ArrayList<RecentFlight> _tmpFlightsCollection_1 = _collectionFlights.get(_cursor.getLong(_cursorIndexOfId));
                if (_tmpFlightsCollection_1 == null) {
                    _tmpFlightsCollection_1 = new ArrayList<RecentFlight>();
                }
                _result = new RecentTripAndFlights(_tmpRecentTrip,_tmpFlightsCollection_1);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * setTransactionSuccessful() is reached only if the insert did not throw, while endTransaction()
     * runs on every path. Keep this order when adding steps.
     */
    @Override
    public long insertTrip(final RecentTrip trip) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the rowid of the row written, for example the new key SQLite picked when the
            // trip's id was 0.
            final long _result = __insertionAdapterOfRecentTrip.insertAndReturnId(trip);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clearTrips() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the try. The finally hands it back after endTransaction(),
        // even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearTrips.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of deleted rows, which this method discards.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearTrips.release(_stmt);
        }
    }

    /**
     * Fills each list in _map with the RecentFlight rows whose tripId equals that list's key. Rows
     * are appended to the lists already held by the caller's map, so results arrive through those
     * shared references and nothing is returned.
     */
    private void __fetchRelationshipRecentFlightAsiostaralliancenavigatormodelRecentFlight(
            final LongSparseArray<ArrayList<RecentFlight>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        // Query in chunks of at most 999 keys.
        if(_map.size() > 999) {
            // Example: 2,100 keys give recursive calls with 999, 999 and 102 keys; each chunk has
            // at most 999 entries, so it goes straight to the query below, which keeps every IN
            // list within SQLite's long-standing default cap of 999 bound parameters. The chunks
            // hold the same list objects, so they fill the caller's map.
            LongSparseArray<ArrayList<RecentFlight>> _tmpInnerMap = new LongSparseArray<ArrayList<RecentFlight>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipRecentFlightAsiostaralliancenavigatormodelRecentFlight(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<ArrayList<RecentFlight>>(999);
                    _tmpIndex = 0;
                }
            }
            // Sends the final partial chunk; this is skipped when the key count is an exact
            // multiple of 999.
            if (_tmpIndex > 0) {
                __fetchRelationshipRecentFlightAsiostaralliancenavigatormodelRecentFlight(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`flightNumber`,`airlineId`,`airlineName`,`flightDate`,`tripId`,`departureAirportName`,`departureAirportCode`,`arrivalAirportName`,`arrivalAirportCode`,`departureTime`,`arrivalTime` FROM `RecentFlight` WHERE `tripId` IN (");
        final int _inputSize = _map.size();
        // Writes one placeholder per key, comma separated, so three keys give IN (?,?,?) and the
        // argument count below matches.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys are bound in map order starting at index 1, since SQLite parameters are 1-based.
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        // This cursor is read in a single pass, so false asks for no copy.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // getColumnIndex returns -1 instead of throwing; without a tripId column no flight can
            // be matched, so the lists stay as they were.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "tripId");
            if (_itemKeyIndex == -1) {
                return;
            }
            // Any column missing from the cursor yields a default in the branches below: 0 for the
            // long fields and null for strings and dates.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfFlightNumber = CursorUtil.getColumnIndex(_cursor, "flightNumber");
            final int _cursorIndexOfAirlineId = CursorUtil.getColumnIndex(_cursor, "airlineId");
            final int _cursorIndexOfAirlineName = CursorUtil.getColumnIndex(_cursor, "airlineName");
            final int _cursorIndexOfFlightDate = CursorUtil.getColumnIndex(_cursor, "flightDate");
            final int _cursorIndexOfTripId = CursorUtil.getColumnIndex(_cursor, "tripId");
            final int _cursorIndexOfDepartureAirportName = CursorUtil.getColumnIndex(_cursor, "departureAirportName");
            final int _cursorIndexOfDepartureAirportCode = CursorUtil.getColumnIndex(_cursor, "departureAirportCode");
            final int _cursorIndexOfArrivalAirportName = CursorUtil.getColumnIndex(_cursor, "arrivalAirportName");
            final int _cursorIndexOfArrivalAirportCode = CursorUtil.getColumnIndex(_cursor, "arrivalAirportCode");
            final int _cursorIndexOfDepartureTime = CursorUtil.getColumnIndex(_cursor, "departureTime");
            final int _cursorIndexOfArrivalTime = CursorUtil.getColumnIndex(_cursor, "arrivalTime");
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                // Rows whose tripId has no list in this map are skipped by the null check.
                final ArrayList<RecentFlight> _tmpRelation = _map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final RecentFlight _item_1;
                    final long _tmpId;
                    if (_cursorIndexOfId == -1) {
                        _tmpId = 0;
                    } else {
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                    }
                    final String _tmpFlightNumber;
                    if (_cursorIndexOfFlightNumber == -1) {
                        _tmpFlightNumber = null;
                    } else {
                        _tmpFlightNumber = _cursor.getString(_cursorIndexOfFlightNumber);
                    }
                    final String _tmpAirlineId;
                    if (_cursorIndexOfAirlineId == -1) {
                        _tmpAirlineId = null;
                    } else {
                        _tmpAirlineId = _cursor.getString(_cursorIndexOfAirlineId);
                    }
                    final String _tmpAirlineName;
                    if (_cursorIndexOfAirlineName == -1) {
                        _tmpAirlineName = null;
                    } else {
                        _tmpAirlineName = _cursor.getString(_cursorIndexOfAirlineName);
                    }
                    final Date _tmpFlightDate;
                    if (_cursorIndexOfFlightDate == -1) {
                        _tmpFlightDate = null;
                    } else {
                        final Long _tmp;
                        // A NULL date is passed to the converter as null; any other value is read
                        // as a long first, and the two time columns below follow the same rule.
                        if (_cursor.isNull(_cursorIndexOfFlightDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfFlightDate);
                        }
                        _tmpFlightDate = __dateConverter.toDate(_tmp);
                    }
                    final long _tmpTripId;
                    if (_cursorIndexOfTripId == -1) {
                        _tmpTripId = 0;
                    } else {
                        _tmpTripId = _cursor.getLong(_cursorIndexOfTripId);
                    }
                    final String _tmpDepartureAirportName;
                    if (_cursorIndexOfDepartureAirportName == -1) {
                        _tmpDepartureAirportName = null;
                    } else {
                        _tmpDepartureAirportName = _cursor.getString(_cursorIndexOfDepartureAirportName);
                    }
                    final String _tmpDepartureAirportCode;
                    if (_cursorIndexOfDepartureAirportCode == -1) {
                        _tmpDepartureAirportCode = null;
                    } else {
                        _tmpDepartureAirportCode = _cursor.getString(_cursorIndexOfDepartureAirportCode);
                    }
                    final String _tmpArrivalAirportName;
                    if (_cursorIndexOfArrivalAirportName == -1) {
                        _tmpArrivalAirportName = null;
                    } else {
                        _tmpArrivalAirportName = _cursor.getString(_cursorIndexOfArrivalAirportName);
                    }
                    final String _tmpArrivalAirportCode;
                    if (_cursorIndexOfArrivalAirportCode == -1) {
                        _tmpArrivalAirportCode = null;
                    } else {
                        _tmpArrivalAirportCode = _cursor.getString(_cursorIndexOfArrivalAirportCode);
                    }
                    final Date _tmpDepartureTime;
                    if (_cursorIndexOfDepartureTime == -1) {
                        _tmpDepartureTime = null;
                    } else {
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfDepartureTime)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfDepartureTime);
                        }
                        _tmpDepartureTime = __dateConverter.toDate(_tmp_1);
                    }
                    final Date _tmpArrivalTime;
                    if (_cursorIndexOfArrivalTime == -1) {
                        _tmpArrivalTime = null;
                    } else {
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfArrivalTime)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfArrivalTime);
                        }
                        _tmpArrivalTime = __dateConverter.toDate(_tmp_2);
                    }
                    _item_1 = new RecentFlight(_tmpId,_tmpFlightNumber,_tmpAirlineId,_tmpAirlineName,_tmpFlightDate,_tmpTripId,_tmpDepartureAirportName,_tmpDepartureAirportCode,_tmpArrivalAirportName,_tmpArrivalAirportCode,_tmpDepartureTime,_tmpArrivalTime);
                    // Appending to the shared list is how the flight reaches the caller's map and,
                    // through it, the trip being built.
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
