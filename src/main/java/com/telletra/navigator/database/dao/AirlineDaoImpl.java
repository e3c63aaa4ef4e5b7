/*
 * Reads and writes rows of the Airline table through Room, turning each row into an Airline2 with
 * an id, name, code and logo. Writes go through one insertion adapter built in the constructor and
 * run inside a transaction that commits only if the insert succeeds. Each lookup acquires a pooled
 * query and binds its arguments. It then copies cursor rows into Airline2 objects and closes the
 * cursor and releases the query in a finally block. Every method first asserts it is not running
 * inside a suspending Room transaction, since all calls here block.
 */
package com.telletra.navigator.database.dao;

import android.database.Cursor;

import com.telletra.navigator.model.Airline2;

import java.util.ArrayList;
import java.util.List;

public final class AirlineDaoImpl implements AirportDao {
  /**
   * Shared Room database on which every method opens its transactions and queries.
   */
  private final androidx.room.RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter<Airline2> insertionAdapter;

  public AirlineDaoImpl(androidx.room.RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<Airline2>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row clashing on a unique key is replaced instead of failing.
        // nullif(?, 0) sends an id of 0 as NULL so the database picks the key: an Airline2 with id
        // 0 gets a new row, while id 7 overwrites an existing row 7.
        return "INSERT OR REPLACE INTO `Airline` (`id`,`name`,`code`,`logo`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Airline2 value) {
        // Bind positions 1 to 4 follow the column order in the INSERT, so both must change
        // together.
        stmt.bindLong(1, value.getId());
        // Null text goes through bindNull because bindString does not accept null; the same
        // pattern repeats for code and logo.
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
        if (value.getLogo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLogo());
        }
      }
    };
    // The deletion adapter is built but never kept or used.
    new androidx.room.EntityDeletionOrUpdateAdapter<Airline2>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Airline` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Airline2 value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insertAirport(Airline2 airline) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = insertionAdapter.insertAndReturnId(airline);
      // Marking success before endTransaction is what commits; if the insert throws, this line is
      // skipped and endTransaction rolls back.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Airline2 getAirportById(long id) {
    final String _sql = "SELECT * FROM Airline WHERE id = ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once per query; a column missing from the result
      // throws here rather than yielding wrong data.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfLogo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
      final Airline2 _result;
      // An empty result returns null; if several rows share the id, only the first is mapped.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpLogo;
        _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        _result = new Airline2(_tmpId,_tmpName,_tmpCode,_tmpLogo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even when mapping throws, returning the
      // query to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Airline2 getAirportByCode(String code) {
    final String _sql = "SELECT * FROM Airline WHERE code = ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code binds SQL NULL, and code = NULL never matches, so a null code returns null.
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
      final int _cursorIndexOfLogo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
      final Airline2 _result;
      // Only the first matching row is returned if more than one airline shares the code.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpLogo;
        _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        _result = new Airline2(_tmpId,_tmpName,_tmpCode,_tmpLogo);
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
  public List<Airline2> getAllAirports() {
    final String _sql = "SELECT * FROM Airline";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfLogo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
      // The list is sized to the row count up front; an empty table yields an empty list, not
      // null.
      final List<Airline2> _result = new ArrayList<Airline2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Airline2 _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpLogo;
        _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        _item = new Airline2(_tmpId,_tmpName,_tmpCode,_tmpLogo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
