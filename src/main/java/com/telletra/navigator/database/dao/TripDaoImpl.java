/*
 * Saves, deletes and lists rows of the Trip table, each a Trip2 with an id, a name and two integer
 * job ids. The constructor builds an insertion adapter and a deletion adapter that the write
 * methods reuse, each write running in its own transaction. The listing reads every row into a new
 * list.
 */
package com.telletra.navigator.database.dao;

import android.database.Cursor;

import com.telletra.navigator.model.Trip2;

import java.util.ArrayList;
import java.util.List;

public final class TripDaoImpl implements FlightDao {
  private final androidx.room.RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter<Trip2> insertionAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter<Trip2> deletionAdapter;

  public TripDaoImpl(androidx.room.RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<Trip2>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is sent as NULL through nullif so the database assigns a key, while a nonzero
        // id that clashes with an existing row replaces it under OR REPLACE.
        return "INSERT OR REPLACE INTO `Trip` (`id`,`name`,`arrivalJobId`,`departureJobId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Trip2 value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // Job ids are bound as longs but read back with getInt, so they round-trip only within int
        // range.
        stmt.bindLong(3, value.getArrivalJobId());
        stmt.bindLong(4, value.getDepartureJobId());
      }
    };
    this.deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<Trip2>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id alone; the other fields of the passed Trip2 play no part.
        return "DELETE FROM `Trip` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Trip2 value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insertFlight(Trip2 trip) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = insertionAdapter.insertAndReturnId(trip);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteFlight(Trip2 trip) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows deleted, 0 when no row has the trip's id.
      _total = deletionAdapter.handle(trip);
      // Without this call endTransaction would roll the delete back.
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Trip2> getAllFlights() {
    final String _sql = "SELECT * FROM Trip";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfArrivalJobId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "arrivalJobId");
      final int _cursorIndexOfDepartureJobId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "departureJobId");
      // The list is presized to the row count; an empty table gives an empty list.
      final List<Trip2> _result = new ArrayList<Trip2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Trip2 _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpArrivalJobId;
        _tmpArrivalJobId = _cursor.getInt(_cursorIndexOfArrivalJobId);
        final int _tmpDepartureJobId;
        _tmpDepartureJobId = _cursor.getInt(_cursorIndexOfDepartureJobId);
        _item = new Trip2(_tmpId,_tmpName,_tmpArrivalJobId,_tmpDepartureJobId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled query are released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
