/*
 * Writes, updates and queries Airport rows through a database handle given to the constructor. The
 * constructor builds an insertion adapter and an update adapter, each pairing SQL text from c()
 * with a binder a(). insert and update pass one entity to the matching adapter between db.c() and
 * db.m(), and db.e() always runs in finally. findByCode and search bind their arguments to a
 * statement, read the cursor column by column into AirportEntity objects, then close the cursor
 * and call the statement's c() in finally. Country id and coordinates travel as boxed Long and
 * Double, so SQL NULL is kept both ways.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.d_2;
import androidx.room.e_2;
import androidx.room.l;
import androidx.room.o;
import androidx.room.r;

import app.data.model.AirportEntity;

import c.r.a.f_2;

import java.util.ArrayList;
import java.util.List;

public class AirportDaoImpl implements AirportDao {
    private final l db;
    private final e_2<AirportEntity> insertionAdapter;
    private final d_2<AirportEntity> updateAdapter;

    public AirportDaoImpl(l db) {
        this.db = db;
        this.insertionAdapter = new e_2<AirportEntity>(db) {
            @Override
            public String c() {
                // INSERT OR REPLACE makes a clash on a unique key replace the existing row, as with
                // the REPLACE policy on Airline. nullif maps an id of 0 to NULL.
                return "INSERT OR REPLACE INTO `Airport`(`name`,`code`,`countryId`,`latitude`,`longitude`,`lastTimeSelected`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void a(f_2 statement, AirportEntity value) {
                // Positions 1 to 5 get bindNull when the getter returns null, so a missing country
                // id or coordinate is stored as NULL rather than 0. The binding order follows the
                // column list, with id last at position 7.
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
                if (value.getCode() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getCode());
                }
                if (value.getCountryId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, value.getCountryId());
                }
                if (value.getLatitude() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindDouble(4, value.getLatitude());
                }
                if (value.getLongitude() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindDouble(5, value.getLongitude());
                }
                // lastTimeSelected and id are bound with bindLong and no null branch. An airport
                // built with id 0 is inserted with a NULL id through nullif, while id 12 is
                // written as 12.
                statement.bindLong(6, value.getLastTimeSelected());
                statement.bindLong(7, value.getId());
            }
        };
        // Delete adapter: created but not kept.
        new d_2<AirportEntity>(db) {
            @Override
            public String c() {
                return "DELETE FROM `Airport` WHERE `id` = ?";
            }

            @Override
            public void a(f_2 statement, AirportEntity value) {
                statement.bindLong(1, value.getId());
            }
        };
        // This adapter is kept in a field, unlike the delete adapter, because update() uses it.
        this.updateAdapter = new d_2<AirportEntity>(db) {
            @Override
            public String c() {
                // UPDATE OR ABORT stops the statement on a constraint violation such as a unique
                // clash, and the row keeps its earlier values.
                return "UPDATE OR ABORT `Airport` SET `name` = ?,`code` = ?,`countryId` = ?,`latitude` = ?,`longitude` = ?,`lastTimeSelected` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void a(f_2 statement, AirportEntity value) {
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
                if (value.getCode() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getCode());
                }
                if (value.getCountryId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, value.getCountryId());
                }
                if (value.getLatitude() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindDouble(4, value.getLatitude());
                }
                if (value.getLongitude() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindDouble(5, value.getLongitude());
                }
                statement.bindLong(6, value.getLastTimeSelected());
                // The id is bound twice: position 7 sets the id column and position 8 selects the
                // row in WHERE. With 12 in both, the row with id 12 keeps its id and takes the
                // other fields. An entity whose id matches no row changes nothing.
                statement.bindLong(7, value.getId());
                statement.bindLong(8, value.getId());
            }
        };
        // Delete-all statement: created but not kept.
        new r(db) {
            @Override
            public String c() {
                final String _query = "DELETE FROM Airport";
                return _query;
            }
        };
    }

    @Override
    public long insert(AirportEntity item) {
        db.c();
        try {
            long _result = insertionAdapter.b(item);
            db.m();
            return _result;
        } finally {
            db.e();
        }
    }

    @Override
    public int update(AirportEntity item) {
        // _total starts at 0, adds the int the adapter returns for this single entity, and is
        // returned after db.m() has been reached.
        int _total = 0;
        db.c();
        try {
            _total += updateAdapter.a(item);
            db.m();
            return _total;
        } finally {
            db.e();
        }
    }

    @Override
    public AirportEntity findByCode(String code) {
        final String _sql = "SELECT * FROM Airport WHERE code = ?";
        final o _statement = o.b(_sql, 1);
        int _argIndex = 1;
        // A null code binds NULL, and code = NULL is never true in SQL, so findByCode(null)
        // returns null.
        if (code == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, code);
        }
        final Cursor _cursor = db.a(_statement);
        try {
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfCountryId = _cursor.getColumnIndexOrThrow("countryId");
            final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            final int _cursorIndexOfLastTimeSelected = _cursor.getColumnIndexOrThrow("lastTimeSelected");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final AirportEntity _result;
            // Only the first row is read, and with no row the method returns null. If several
            // airports share the code, which one comes first is not fixed, because the query has
            // no ORDER BY.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result = new AirportEntity(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _result.setCode(_tmpCode);
                final Long _tmpCountryId;
                // isNull is checked before getLong and getDouble because those return primitives
                // that cannot keep NULL apart from a number. In that case the entity holds null
                // instead.
                if (_cursor.isNull(_cursorIndexOfCountryId)) {
                    _tmpCountryId = null;
                } else {
                    _tmpCountryId = _cursor.getLong(_cursorIndexOfCountryId);
                }
                _result.setCountryId(_tmpCountryId);
                final Double _tmpLatitude;
                if (_cursor.isNull(_cursorIndexOfLatitude)) {
                    _tmpLatitude = null;
                } else {
                    _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                }
                _result.setLatitude(_tmpLatitude);
                final Double _tmpLongitude;
                if (_cursor.isNull(_cursorIndexOfLongitude)) {
                    _tmpLongitude = null;
                } else {
                    _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                }
                _result.setLongitude(_tmpLongitude);
                final long _tmpLastTimeSelected;
                // lastTimeSelected is read as a primitive long with no NULL check.
                _tmpLastTimeSelected = _cursor.getLong(_cursorIndexOfLastTimeSelected);
                _result.setLastTimeSelected(_tmpLastTimeSelected);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Both clean-up calls run in finally, so the cursor is closed and the statement's c()
            // is called even when a column lookup throws.
            _statement.c();
        }
    }

    @Override
    public List<AirportEntity> search(String text) {
        // The same text is bound twice: as a prefix of the code and as a substring of the airport
        // name, at most 10 rows. For example, "par" matches the code "PAR" and names containing
        // "par". A % or _ in the text acts as a LIKE wildcard.
        final String _sql = "SELECT * FROM Airport WHERE code LIKE (? || '%') OR name LIKE ('%' || ? || '%') LIMIT 10";
        final o _statement = o.b(_sql, 2);
        int _argIndex = 1;
        // A null text makes both conditions NULL, so no row matches and the list is empty.
        if (text == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text);
        }
        _argIndex = 2;
        if (text == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text);
        }
        final Cursor _cursor = db.a(_statement);
        try {
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfCountryId = _cursor.getColumnIndexOrThrow("countryId");
            final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            final int _cursorIndexOfLastTimeSelected = _cursor.getColumnIndexOrThrow("lastTimeSelected");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            // LIMIT caps the result at 10 rows, so the list is sized from getCount(). With no
            // match it is empty rather than null.
            final List<AirportEntity> _result = new ArrayList<AirportEntity>(_cursor.getCount());
            // Rows arrive in no guaranteed order, since the query has no ORDER BY. When more than
            // 10 match, which 10 are kept is likewise not fixed.
            while (_cursor.moveToNext()) {
                final AirportEntity _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item = new AirportEntity(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.setCode(_tmpCode);
                final Long _tmpCountryId;
                // countryId, latitude and longitude get the same boxed-null handling as in
                // findByCode.
                if (_cursor.isNull(_cursorIndexOfCountryId)) {
                    _tmpCountryId = null;
                } else {
                    _tmpCountryId = _cursor.getLong(_cursorIndexOfCountryId);
                }
                _item.setCountryId(_tmpCountryId);
                final Double _tmpLatitude;
                if (_cursor.isNull(_cursorIndexOfLatitude)) {
                    _tmpLatitude = null;
                } else {
                    _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                }
                _item.setLatitude(_tmpLatitude);
                final Double _tmpLongitude;
                if (_cursor.isNull(_cursorIndexOfLongitude)) {
                    _tmpLongitude = null;
                } else {
                    _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                }
                _item.setLongitude(_tmpLongitude);
                final long _tmpLastTimeSelected;
                _tmpLastTimeSelected = _cursor.getLong(_cursorIndexOfLastTimeSelected);
                _item.setLastTimeSelected(_tmpLastTimeSelected);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.c();
        }
    }
}
