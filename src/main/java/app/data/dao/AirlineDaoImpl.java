/*
 * Stores and lists Airline rows through a database handle given to the constructor. The
 * constructor builds an insertion adapter whose c() supplies the INSERT text and whose a() binds
 * one entity's fields to it. insert hands the entity to that adapter between db.c() and db.m(),
 * with db.e() in a finally block. getAll runs a fixed SELECT and copies each row into a new
 * AirlineEntity.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.d_2;
import androidx.room.e_2;
import androidx.room.l;
import androidx.room.o;

import app.data.model.AirlineEntity;

import c.r.a.f_2;

import java.util.ArrayList;
import java.util.List;

public class AirlineDaoImpl implements AirlineDao {
    private final l db;
    private final e_2<AirlineEntity> insertionAdapter;

    public AirlineDaoImpl(l db) {
        this.db = db;
        // Placeholders are bound by position: name 1, code 2, logo 3, id 4, matching the column
        // list in c(). An entity with id 0 gets NULL through nullif, while id 7 is written as 7
        // and, under OR REPLACE, replaces any row it clashes with on a unique key.
        this.insertionAdapter = new e_2<AirlineEntity>(db) {
            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `Airline`(`name`,`code`,`logo`,`id`) VALUES (?,?,?,nullif(?, 0))";
            }

            @Override
            public void a(f_2 statement, AirlineEntity value) {
                // A null name is bound as SQL NULL rather than handed to bindString, and the same
                // check follows for code and logo.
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
                if (value.getLogo() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getLogo());
                }
                // The id is bound with bindLong and has no null branch.
                statement.bindLong(4, value.getId());
            }
        };
        // Delete adapter: created but not kept.
        new d_2<AirlineEntity>(db) {
            @Override
            public String c() {
                return "DELETE FROM `Airline` WHERE `id` = ?";
            }

            @Override
            public void a(f_2 statement, AirlineEntity value) {
                statement.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public long insert(AirlineEntity item) {
        // db.e() in the finally block runs whether or not the adapter throws. db.m() is reached
        // only when b returns normally, and then the adapter's long is returned unchanged.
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
    public List<AirlineEntity> getAll() {
        final o _sql       = o.b("SELECT * FROM Airline", 0);
        final Cursor _cursor = db.a(_sql);
        try {
            // Columns are looked up by name, so their order in the table does not matter. A
            // missing column makes getColumnIndexOrThrow throw before any row is read.
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfLogo = _cursor.getColumnIndexOrThrow("logo");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final List<AirlineEntity> _result = new ArrayList<AirlineEntity>(_cursor.getCount());
            // An empty table gives an empty list, never null. Each row's id goes to the
            // constructor, and name, code and logo go to setters.
            while (_cursor.moveToNext()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final AirlineEntity _item;
                _item = new AirlineEntity(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.setCode(_tmpCode);
                final String _tmpLogo;
                _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
                _item.setLogo(_tmpLogo);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed first and then _sql.c() is called, both even when reading a row
            // throws.
            _cursor.close();
            _sql.c();
        }
    }
}
