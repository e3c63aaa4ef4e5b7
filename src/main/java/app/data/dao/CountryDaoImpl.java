/*
 * Inserts Country rows and fetches one row by id or by code through a database handle given to the
 * constructor. insert hands the entity to an insertion adapter between db.c() and db.m(), with
 * db.e() in finally. Each lookup binds one argument, reads at most the first row into a
 * CountryEntity and returns null when nothing matches.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.d_2;
import androidx.room.e_2;
import androidx.room.l;
import androidx.room.o;

import app.data.model.CountryEntity;

import c.r.a.f_2;

public class CountryDaoImpl implements CountryDao {
    private final l db;
    private final e_2<CountryEntity> insertionAdapter;

    public CountryDaoImpl(l db) {
        this.db = db;
        // Positions follow the column list: name 1, code 2, id 3. An entity with id 0 is therefore
        // inserted with a NULL id, and one with id 4 is written as 4.
        this.insertionAdapter = new e_2<CountryEntity>(db) {
            @Override
            public String c() {
                // INSERT OR IGNORE skips a row that clashes on a unique key, as the interface's
                // IGNORE policy asks. nullif stores an id of 0 as NULL.
                return "INSERT OR IGNORE INTO `Country`(`name`,`code`,`id`) VALUES (?,?,nullif(?, 0))";
            }

            @Override
            public void a(f_2 statement, CountryEntity value) {
                // A null name or code is bound as SQL NULL, and the id has no null branch.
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
                statement.bindLong(3, value.getId());
            }
        };
        // Delete adapter: created but not kept.
        new d_2<CountryEntity>(db) {
            @Override
            public String c() {
                return "DELETE FROM `Country` WHERE `id` = ?";
            }

            @Override
            public void a(f_2 statement, CountryEntity value) {
                statement.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public long insert(CountryEntity item) {
        db.c();
        try {
            // The adapter's long is returned as is after db.m(). If b throws, db.m() is skipped
            // and db.e() still runs.
            long _result = insertionAdapter.b(item);
            db.m();
            return _result;
        } finally {
            db.e();
        }
    }

    /**
     * id is a primitive long, so it is bound directly with no null branch. For example,
     * findById(4) returns the row with id 4, or null if there is none.
     */
    @Override
    public CountryEntity findById(long id) {
        final String _sql = "SELECT * FROM Country WHERE id = ?";
        final o _statement = o.b(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = db.a(_statement);
        try {
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final CountryEntity _result;
            // Only the first row is used, and with none the result is null. The id goes to the
            // constructor, and name and code go to setters.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result = new CountryEntity(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _result.setCode(_tmpCode);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.c();
        }
    }

    @Override
    public CountryEntity findByCode(String code) {
        final String _sql = "SELECT * FROM Country WHERE code = ?";
        final o _statement = o.b(_sql, 1);
        int _argIndex = 1;
        // A null code binds NULL, and code = NULL never matches, so findByCode(null) returns null.
        if (code == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, code);
        }
        final Cursor _cursor = db.a(_statement);
        try {
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final CountryEntity _result;
            // If several rows share a code, the first one is taken in no fixed order, since the
            // query has no ORDER BY.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result = new CountryEntity(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _result.setCode(_tmpCode);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and calling the statement's c() both happen in finally, including
            // when getColumnIndexOrThrow throws for a missing column.
            _cursor.close();
            _statement.c();
        }
    }
}
