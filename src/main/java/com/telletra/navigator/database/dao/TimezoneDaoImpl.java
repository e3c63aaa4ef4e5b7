/*
 * Stores and lists Timezone rows through a Room database. The insertion adapter, built once in the
 * constructor, binds the id through nullif(?, 0) and writes a null airportCode or timezoneInfo as
 * NULL. insertAirportTimezone runs that adapter inside a transaction and returns the row id, and
 * getAllAirportTimezones reads every row into a list in one cursor pass.
 */
package com.telletra.navigator.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.telletra.navigator.model.Timezone;

import java.util.ArrayList;
import java.util.List;

public final class TimezoneDaoImpl implements AirportTimezoneDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Timezone> __insertionAdapterOfTimezone;

    public TimezoneDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTimezone = new EntityInsertionAdapter<Timezone>(__db) {
            @Override
            public String createQuery() {
                // An id of 0 becomes NULL so SQLite picks the key; a nonzero id replaces the row
                // that already has it.
                return "INSERT OR REPLACE INTO `Timezone` (`id`,`airportCode`,`timezoneInfo`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Timezone entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getAirportCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAirportCode());
        }
        if (entity.getTimezoneInfo() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTimezoneInfo());
        }
      }
        };
    }

    @Override
    public long insertAirportTimezone(final Timezone airportTimezone) {
        // setTransactionSuccessful() is reached only when the insert succeeds; endTransaction() runs on every path.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the rowid of the written row; because of OR REPLACE, inserting the same
            // nonzero id twice leaves a single row.
            final long _result = __insertionAdapterOfTimezone.insertAndReturnId(airportTimezone);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Timezone> getAllAirportTimezones() {
        final String _sql = "SELECT * FROM Timezone";
        // No bind arguments are used, so the count is 0; release() in the finally returns the
        // query object.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // A single pass is made, so no cursor copy is requested.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAirportCode = CursorUtil.getColumnIndexOrThrow(_cursor, "airportCode");
            final int _cursorIndexOfTimezoneInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "timezoneInfo");
            // Presized to the row count; an empty table yields an empty list, never null.
            final List<Timezone> _result = new ArrayList<Timezone>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Timezone _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpAirportCode;
                // A NULL column comes back as null here, matching how the adapter stores a null
                // code or info.
                _tmpAirportCode = _cursor.getString(_cursorIndexOfAirportCode);
                final String _tmpTimezoneInfo;
                _tmpTimezoneInfo = _cursor.getString(_cursorIndexOfTimezoneInfo);
                _item = new Timezone(_tmpId,_tmpAirportCode,_tmpTimezoneInfo);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
