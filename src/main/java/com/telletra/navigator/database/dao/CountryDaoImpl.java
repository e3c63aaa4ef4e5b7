/*
 * Stores Country2 rows and looks them up by id or by code, all as blocking Room calls on the
 * calling thread. The constructor builds the statements once. insertAircraft runs the insert
 * adapter inside its own transaction. Each lookup borrows a pooled RoomSQLiteQuery, reads at most
 * one row into a Country2, then hands the query back.
 */
package com.telletra.navigator.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telletra.navigator.model.Country2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CountryDaoImpl implements AircraftDao {
    // Every transaction and query in this class goes through this one database.
    private final RoomDatabase database;

    private final EntityInsertionAdapter<Country2> insertionAdapter;


    public CountryDaoImpl(RoomDatabase _db) {
        this.database = _db;
        this.insertionAdapter = new EntityInsertionAdapter<Country2>(_db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh row id; any
                // other id is written as given, and OR ABORT makes a clash with an existing id
                // throw instead of replacing the row.
                return "INSERT OR ABORT INTO `Country` (`id`,`name`,`code`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Country2 value) {
                stmt.bindLong(1, (long) value.getId());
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
            }
        };
        new EntityDeletionOrUpdateAdapter<Country2>(_db) {
            @Override
            public String createQuery() {
                // Deletion matches on the primary key alone, so only getId is bound.
                return "DELETE FROM `Country` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Country2 value) {
                stmt.bindLong(1, (long) value.getId());
            }
        };
    }

    @Override
    public long insertAircraft(Country2 country) {
        long result = 0;
        // Room's guard against making this blocking call from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the row id of the new row, for example the id SQLite picked when the
            // Country2 carried id 0. If the insert throws, setTransactionSuccessful is skipped and
            // endTransaction rolls the transaction back.
            result = this.insertionAdapter.insertAndReturnId(country);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return result;
    }


    @Override
    public Country2 getAircraftById(long id) {
        Country2 data = null;
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM Country WHERE id = ?", 1);
        sql.bindLong(1, (long) id);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, sql, false, null);

        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "code");
            // Only the first matching row is read; with no match the method returns null.
            if (cursor.moveToFirst()) {
                data = new Country2(cursor.getLong(columnIndexOrThrow),
                        cursor.getString(columnIndexOrThrow2),
                        cursor.getString(columnIndexOrThrow3));
            }
        } finally {
            // The cursor is closed and the query returned to Room's pool even when reading a
            // column throws, so sql must not be touched after release.
            cursor.close();
            sql.release();
        }
        return data;
    }

    @Override
    public Country2 getAircraftByCode(String code) {
        Country2 data = null;
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM Country WHERE code = ?", 1);
        // A null code binds SQL NULL, and code = NULL is never true in SQL, so the lookup then
        // finds no row and returns null.
        if (code == null) {
            sql.bindNull(1);
        } else {
            sql.bindString(1, code);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, sql, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "code");
            if (cursor.moveToFirst()) {
                data = new Country2(cursor.getLong(columnIndexOrThrow),
                        cursor.getString(columnIndexOrThrow2),
                        cursor.getString(columnIndexOrThrow3));
            }
        } finally {
            cursor.close();
            sql.release();
        }
        return data;
    }


}
