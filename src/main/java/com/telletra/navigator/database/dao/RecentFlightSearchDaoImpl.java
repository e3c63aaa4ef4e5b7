/*
 * Keeps recent flight searches in the RecentFlightSearch table and reads them back ordered by
 * their lastSearch value. insertAlert writes or replaces one search and returns its row id.
 * deleteAlert removes rows whose lastSearch is below a cutoff, clearAlerts empties the table, and
 * getAlerts returns up to a given number of rows above a cutoff, largest lastSearch first. The
 * insert adapter and both DELETE statements are created once in the constructor and reused, with
 * the statements borrowed through acquire and returned through release. Every method runs
 * synchronously on the calling thread and first asserts that no suspending Room transaction is
 * open.
 */
package com.telletra.navigator.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telletra.navigator.converter.Converters;
import com.telletra.navigator.model.RecentFlightSearch;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class RecentFlightSearchDaoImpl implements AlertDao {
    /**
     * Database that all statements and transactions run against.
     */
    private final RoomDatabase database;

    /**
     * Converter for departureTime and arrivalTime, used in both directions.
     */
    private final Converters __dateConverter = new Converters();

    /**
     * Reusable insert for RecentFlightSearch, used by insertAlert.
     */
    private final EntityInsertionAdapter<RecentFlightSearch> insertionAdapter;

    /**
     * Pooled DELETE of rows below a cutoff, used by deleteAlert and released after each call.
     */
    private final SharedSQLiteStatement deleteOlderStatement;

    /**
     * Pooled DELETE with no arguments that empties the table, used by clearAlerts.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public RecentFlightSearchDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<RecentFlightSearch>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a new search that conflicts with a stored one on a unique
                // constraint replaces it instead of throwing.
                return "INSERT OR REPLACE INTO `RecentFlightSearch` (`departureName`,`departureCode`,`departureTime`,`arrivalName`,`arrivalCode`,`arrivalTime`,`lastSearch`,`departureCountryName`,`arrivalCountryName`,`adult`,`child`,`infant`,`classType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentFlightSearch value) {
                // Every String field is bound as NULL when absent, and each date field is bound as
                // NULL when the converter returns null.
                if (value.getDepartureName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDepartureName());
                }
                if (value.getDepartureCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDepartureCode());
                }
                final Long _tmp = __dateConverter.toTimestamp(value.getDepartureTime());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp);
                }
                if (value.getArrivalName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getArrivalName());
                }
                if (value.getArrivalCode() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getArrivalCode());
                }
                final Long _tmp_1 = __dateConverter.toTimestamp(value.getArrivalTime());
                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp_1);
                }
                // lastSearch is a primitive long and is always bound; it is the value the delete
                // and the select compare against.
                stmt.bindLong(7, value.getLastSearch());
                if (value.getDepartureCountryName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDepartureCountryName());
                }
                if (value.getArrivalCountryName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getArrivalCountryName());
                }
                // Passenger counts are ints bound as longs, and they are read back with getInt.
                stmt.bindLong(10, value.getAdult());
                stmt.bindLong(11, value.getChild());
                stmt.bindLong(12, value.getInfant());
                if (value.getClassType() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getClassType());
                }
            }
        };
        this.deleteOlderStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The comparison is strict: with a cutoff of 1000, a row with lastSearch 999 is
                // deleted and a row with 1000 is kept.
                final String _query = "DELETE FROM RecentFlightSearch WHERE lastSearch < ? ";
                return _query;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM RecentFlightSearch";
                return _query;
            }
        };
    }

    /**
     * Writes one search, replacing any conflicting row, and returns the row id of the inserted
     * row.
     */
    @Override
    public long insertAlert(final RecentFlightSearch search) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long _result = insertionAdapter.insertAndReturnId(search);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes every search whose lastSearch is below lastTime. When none qualify, the statement
     * changes zero rows and the method still returns normally.
     */
    @Override
    public void deleteAlert(final long lastTime) {
        database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally after it ends, so the pooled
        // statement goes back on success and on failure.
        final SupportSQLiteStatement _stmt = deleteOlderStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, lastTime);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteOlderStatement.release(_stmt);
        }
    }

    /**
     * Removes all rows from RecentFlightSearch in one transaction.
     */
    @Override
    public void clearAlerts() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Returns at most limit searches whose lastSearch is above lastTime, largest first, or an
     * empty list when none match.
     */
    @Override
    public List<RecentFlightSearch> getAlerts(final long lastTime, final int limit) {
        // The comparison is strict: calling with 1000 after deleteAlert(1000) skips a row at
        // exactly 1000 that the delete kept. A LIMIT of 0 returns an empty list, and a negative
        // limit makes SQLite apply no upper bound.
        final String _sql = "SELECT * FROM RecentFlightSearch WHERE lastSearch > ? ORDER BY lastSearch DESC LIMIT ?";
        // Two argument slots, filled in order: the cutoff goes in 1 and the limit in 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, lastTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        database.assertNotSuspendingTransaction();
        // The cursor is opened without copying into memory and without a cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are fetched once, before the loop; a missing column throws here.
            final int _cursorIndexOfDepartureCity = CursorUtil.getColumnIndexOrThrow(_cursor, "departureName");
            final int _cursorIndexOfDepartureCode = CursorUtil.getColumnIndexOrThrow(_cursor, "departureCode");
            final int _cursorIndexOfDepartureTime = CursorUtil.getColumnIndexOrThrow(_cursor, "departureTime");
            final int _cursorIndexOfArrivalCity = CursorUtil.getColumnIndexOrThrow(_cursor, "arrivalName");
            final int _cursorIndexOfArrivalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "arrivalCode");
            final int _cursorIndexOfArrivalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "arrivalTime");
            final int _cursorIndexOfLastSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSearch");
            final int _cursorIndexOfDepartureCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "departureCountryName");
            final int _cursorIndexOfArrivalCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "arrivalCountryName");
            final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
            final int _cursorIndexOfChild = CursorUtil.getColumnIndexOrThrow(_cursor, "child");
            final int _cursorIndexOfInfant = CursorUtil.getColumnIndexOrThrow(_cursor, "infant");
            final int _cursorIndexOfClassType = CursorUtil.getColumnIndexOrThrow(_cursor, "classType");
            // Capacity comes from the row count, which LIMIT has already capped.
            final List<RecentFlightSearch> _result = new ArrayList<RecentFlightSearch>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RecentFlightSearch _item;
                final String _tmpDepartureCity;
                // String columns read back null where NULL was stored.
                _tmpDepartureCity = _cursor.getString(_cursorIndexOfDepartureCity);
                final String _tmpDepartureCode;
                _tmpDepartureCode = _cursor.getString(_cursorIndexOfDepartureCode);
                final Date _tmpDepartureTime;
                final Long _tmp;
                // isNull is checked because getLong cannot return null; without it, a NULL date
                // would reach toDate as a number.
                if (_cursor.isNull(_cursorIndexOfDepartureTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfDepartureTime);
                }
                _tmpDepartureTime = __dateConverter.toDate(_tmp);
                final String _tmpArrivalCity;
                _tmpArrivalCity = _cursor.getString(_cursorIndexOfArrivalCity);
                final String _tmpArrivalCode;
                _tmpArrivalCode = _cursor.getString(_cursorIndexOfArrivalCode);
                final Date _tmpArrivalTime;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfArrivalTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfArrivalTime);
                }
                _tmpArrivalTime = __dateConverter.toDate(_tmp_1);
                final long _tmpLastSearch;
                _tmpLastSearch = _cursor.getLong(_cursorIndexOfLastSearch);
                final String _tmpDepartureCountryName;
                _tmpDepartureCountryName = _cursor.getString(_cursorIndexOfDepartureCountryName);
                final String _tmpArrivalCountryName;
                _tmpArrivalCountryName = _cursor.getString(_cursorIndexOfArrivalCountryName);
                final int _tmpAdult;
                _tmpAdult = _cursor.getInt(_cursorIndexOfAdult);
                final int _tmpChild;
                _tmpChild = _cursor.getInt(_cursorIndexOfChild);
                final int _tmpInfant;
                _tmpInfant = _cursor.getInt(_cursorIndexOfInfant);
                final String _tmpClassType;
                _tmpClassType = _cursor.getString(_cursorIndexOfClassType);
                // The constructor arguments follow the same column order as the insert, so bind
                // and this call must change together.
                _item = new RecentFlightSearch(_tmpDepartureCity,_tmpDepartureCode,_tmpDepartureTime,_tmpArrivalCity,_tmpArrivalCode,_tmpArrivalTime,_tmpLastSearch,_tmpDepartureCountryName,_tmpArrivalCountryName,_tmpAdult,_tmpChild,_tmpInfant,_tmpClassType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

}
