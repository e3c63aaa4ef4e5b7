/*
 * Reads and writes rows of the Airport table, mapping each to an Airport2 with an id, name, code,
 * an optional country id and coordinates, and a lastTimeSelected number. The constructor builds
 * three reusable write objects: an insertion adapter, an update adapter and a shared statement
 * that empties the table. Each write method runs one of them in its own transaction, which commits
 * only if the write succeeds. Reads acquire a pooled query, bind arguments, copy cursor rows into
 * Airport2 objects and release everything in a finally block. Besides lookups by id and code, one
 * query searches names across the joined Country table and another pages rows by lastTimeSelected,
 * newest first.
 */
package com.telletra.navigator.database.dao;

import android.database.Cursor;

import com.telletra.navigator.model.Airport2;

import java.util.ArrayList;
import java.util.List;

public final class AirportDaoImpl implements JourneyDao {
  private final androidx.room.RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter<Airport2> insertionAdapter;

  /**
   * Update adapter keyed on id, reused by every update call.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<Airport2> updateAdapter;

  /**
   * Shared statement compiled once; each use must pair acquire with release so the next caller can
   * reuse it.
   */
  private final androidx.room.SharedSQLiteStatement deleteAllStatement;

  /**
   * The constructor only builds the writers; each one supplies its SQL text through createQuery.
   */
  public AirportDaoImpl(androidx.room.RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<Airport2>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a clash on a unique key throw instead of replacing the row, so inserting
        // an Airport2 whose id already exists fails. An id of 0 is sent as NULL through nullif so
        // the database assigns a new key.
        return "INSERT OR ABORT INTO `Airport` (`id`,`name`,`code`,`countryId`,`latitude`,`longitude`,`lastTimeSelected`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Airport2 value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        // countryId, latitude and longitude are boxed and may be null; the null check must come
        // first because binding them unboxes the value.
        if (value.getCountryId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCountryId());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getLongitude());
        }
        // lastTimeSelected is a primitive, so it is bound as a number with no null case.
        stmt.bindLong(7, value.getLastTimeSelected());
      }
    };
    // The deletion adapter is built but never kept or used.
    new androidx.room.EntityDeletionOrUpdateAdapter<Airport2>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Airport` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Airport2 value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<Airport2>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is set from the object and the WHERE clause matches that same
        // id, so the row keeps its key. OR ABORT makes a constraint clash throw instead of being
        // skipped.
        return "UPDATE OR ABORT `Airport` SET `id` = ?,`name` = ?,`code` = ?,`countryId` = ?,`latitude` = ?,`longitude` = ?,`lastTimeSelected` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Airport2 value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        if (value.getCountryId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCountryId());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getLongitude());
        }
        stmt.bindLong(7, value.getLastTimeSelected());
        // Parameter 8 is the WHERE key, bound again from the same id as parameter 1.
        stmt.bindLong(8, value.getId());
      }
    };
    this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row of Airport is removed.
        final String _query = "DELETE FROM Airport";
        return _query;
      }
    };
  }

  @Override
  public int updateJourney(Airport2 airport) {
    // Room's check that this blocking write is not being made inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      int _total = 0;
      // handle returns how many rows the UPDATE changed. For example, it returns 1 when a row with
      // the object's id exists, and 0 when none does, in which case nothing is written.
      _total += updateAdapter.handle(airport);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public long insertJourney(Airport2 airport) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the new row's id. A constraint clash throws out of this method, and the
      // transaction ends without being marked successful, so it rolls back.
      long _result = insertionAdapter.insertAndReturnId(airport);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAllJourneys() {
    database.assertNotSuspendingTransaction();
    // The statement is taken before the transaction opens and released only after it ends, in the
    // finally block, so it is returned even if the delete throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      // The count of deleted rows is dropped; callers get no result.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public List<Airport2> getJourneysByCode(String nameOrCode) {
    // One input is matched three ways: as a substring of the airport name, as a substring of the
    // country name, or as an exact code after uppercasing. So "par" finds names containing "par"
    // and an airport coded "PAR". The inner join drops airports whose countryId is null or points
    // at no Country row, and % or _ in the input keep their LIKE meaning.
    final String _sql = "SELECT A.* FROM Airport A INNER JOIN Country C ON A.countryId = C.id WHERE A.name LIKE '%' || ? || '%' OR C.name LIKE '%' || ? || '%' OR A.code = UPPER(?) ORDER BY name";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 3);
    // Indexes 1 to 3 fill the three placeholders in order, all with the same input; a null input
    // binds NULL everywhere, which matches nothing and yields an empty list.
    int _argIndex = 1;
    if (nameOrCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nameOrCode);
    }
    _argIndex = 2;
    if (nameOrCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nameOrCode);
    }
    _argIndex = 3;
    if (nameOrCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nameOrCode);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are found by name once before the loop, then reused for every row.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfCountryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countryId");
      final int _cursorIndexOfLatitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLastTimeSelected = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTimeSelected");
      final List<Airport2> _result = new ArrayList<Airport2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Airport2 _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final Long _tmpCountryId;
        // Nullable columns are checked with isNull first because getLong and getDouble cannot
        // return null, so a missing country or coordinate would otherwise come back as a number.
        if (_cursor.isNull(_cursorIndexOfCountryId)) {
          _tmpCountryId = null;
        } else {
          _tmpCountryId = _cursor.getLong(_cursorIndexOfCountryId);
        }
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final long _tmpLastTimeSelected;
        // lastTimeSelected is read as a primitive long with no null check, matching how the
        // adapters bind it.
        _tmpLastTimeSelected = _cursor.getLong(_cursorIndexOfLastTimeSelected);
        _item = new Airport2(_tmpId,_tmpName,_tmpCode,_tmpCountryId,_tmpLatitude,_tmpLongitude,_tmpLastTimeSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Airport2 getJourneyById(long id) {
    final String _sql = "SELECT * FROM Airport WHERE id = ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfCountryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countryId");
      final int _cursorIndexOfLatitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLastTimeSelected = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTimeSelected");
      final Airport2 _result;
      // An empty result gives null, and only the first row is read.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final Long _tmpCountryId;
        if (_cursor.isNull(_cursorIndexOfCountryId)) {
          _tmpCountryId = null;
        } else {
          _tmpCountryId = _cursor.getLong(_cursorIndexOfCountryId);
        }
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final long _tmpLastTimeSelected;
        _tmpLastTimeSelected = _cursor.getLong(_cursorIndexOfLastTimeSelected);
        _result = new Airport2(_tmpId,_tmpName,_tmpCode,_tmpCountryId,_tmpLatitude,_tmpLongitude,_tmpLastTimeSelected);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled query are released even if building an Airport2 throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Airport2 getJourneyByCode(String code) {
    // Unlike the search, the code is not uppercased here, so it must match the stored value
    // exactly; a null code binds NULL and yields null.
    final String _sql = "SELECT * FROM Airport WHERE code = ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfCountryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countryId");
      final int _cursorIndexOfLatitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLastTimeSelected = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTimeSelected");
      final Airport2 _result;
      // Only the first row is mapped if the code is shared; none gives null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final Long _tmpCountryId;
        if (_cursor.isNull(_cursorIndexOfCountryId)) {
          _tmpCountryId = null;
        } else {
          _tmpCountryId = _cursor.getLong(_cursorIndexOfCountryId);
        }
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final long _tmpLastTimeSelected;
        _tmpLastTimeSelected = _cursor.getLong(_cursorIndexOfLastTimeSelected);
        _result = new Airport2(_tmpId,_tmpName,_tmpCode,_tmpCountryId,_tmpLatitude,_tmpLongitude,_tmpLastTimeSelected);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Airport2> getJourneysPage(long cutoffTime, int limit) {
    // Keeps rows whose lastTimeSelected is strictly above the cutoff, newest first, capped at
    // limit. With cutoff 100, limit 2 and stored values 90, 150, 300 and 200, the result is 300
    // then 200. A limit of 0 returns nothing, and SQLite treats a negative limit as no cap.
    final String _sql = "SELECT * FROM Airport WHERE lastTimeSelected > ? ORDER BY lastTimeSelected DESC LIMIT ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cutoffTime);
    _argIndex = 2;
    // The int limit widens to long for binding; position 2 matches the second placeholder.
    _statement.bindLong(_argIndex, limit);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfCountryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countryId");
      final int _cursorIndexOfLatitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLastTimeSelected = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTimeSelected");
      // No row above the cutoff gives an empty list, not null.
      final List<Airport2> _result = new ArrayList<Airport2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Airport2 _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final Long _tmpCountryId;
        if (_cursor.isNull(_cursorIndexOfCountryId)) {
          _tmpCountryId = null;
        } else {
          _tmpCountryId = _cursor.getLong(_cursorIndexOfCountryId);
        }
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final long _tmpLastTimeSelected;
        _tmpLastTimeSelected = _cursor.getLong(_cursorIndexOfLastTimeSelected);
        _item = new Airport2(_tmpId,_tmpName,_tmpCode,_tmpCountryId,_tmpLatitude,_tmpLongitude,_tmpLastTimeSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
