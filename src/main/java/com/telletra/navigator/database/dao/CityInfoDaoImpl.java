/*
 * Saves and looks up rows of the CityInfo table, each pairing an airport code with a city name,
 * city id, info type and blurb, all stored as text. Writes go through an insertion adapter built
 * once in the constructor and run inside a transaction. The lookup maps the first row whose
 * airportCode matches back into a CityInfo, or returns null.
 */
package com.telletra.navigator.database.dao;

import android.database.Cursor;

import com.telletra.navigator.model.CityInfo;

public final class CityInfoDaoImpl implements CarrierDao {
  private final androidx.room.RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter<CityInfo> insertionAdapter;

  public CityInfoDaoImpl(androidx.room.RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<CityInfo>(__db) {
      @Override
      public String createQuery() {
        // There is no nullif here, so every column, airportCode included, is written as given. OR
        // REPLACE turns a clash on a unique key into a replacement, so saving the same key twice
        // leaves one row holding the later values.
        return "INSERT OR REPLACE INTO `CityInfo` (`airportCode`,`cityName`,`cityId`,`cityInfoType`,`cityBlurb`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, CityInfo value) {
        // Any null field is stored as NULL, since bindString does not accept null.
        if (value.getAirportCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAirportCode());
        }
        if (value.getCityName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCityName());
        }
        if (value.getCityId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCityId());
        }
        if (value.getCityInfoType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCityInfoType());
        }
        if (value.getCityBlurb() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCityBlurb());
        }
      }
    };
  }

  @Override
  public long insertCarrier(CityInfo cityInfo) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the rowid of the row written; if the insert throws, the transaction is never
      // marked successful and rolls back.
      long _result = insertionAdapter.insertAndReturnId(cityInfo);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public CityInfo getCarrierByCode(String airportCode) {
    final String _sql = "SELECT * FROM CityInfo WHERE airportCode = ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code binds NULL, and airportCode = NULL matches no row, so the method returns null.
    if (airportCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, airportCode);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfAirportCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "airportCode");
      final int _cursorIndexOfCityName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cityName");
      final int _cursorIndexOfCityId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
      final int _cursorIndexOfCityInfoType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cityInfoType");
      final int _cursorIndexOfCityBlurb = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cityBlurb");
      final CityInfo _result;
      // Only the first matching row is mapped; with none, null comes back.
      if(_cursor.moveToFirst()) {
        final String _tmpAirportCode;
        _tmpAirportCode = _cursor.getString(_cursorIndexOfAirportCode);
        final String _tmpCityName;
        _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
        final String _tmpCityId;
        _tmpCityId = _cursor.getString(_cursorIndexOfCityId);
        final String _tmpCityInfoType;
        _tmpCityInfoType = _cursor.getString(_cursorIndexOfCityInfoType);
        final String _tmpCityBlurb;
        _tmpCityBlurb = _cursor.getString(_cursorIndexOfCityBlurb);
        _result = new CityInfo(_tmpAirportCode,_tmpCityName,_tmpCityId,_tmpCityInfoType,_tmpCityBlurb);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor closes and the query returns to Room's pool whether or not mapping succeeds.
      _cursor.close();
      _statement.release();
    }
  }
}
