/*
 * Persists DestinationInfo rows keyed by airportCode and reads one back, offering each operation
 * as a Kotlin suspend call. Each public method wraps its work in a Callable and passes it to
 * CoroutinesRoom.execute with the caller's continuation, so the returned Object is either the
 * coroutine result or a suspension marker. Writes run with the transaction flag set and also open
 * their own transaction inside the Callable; the read runs without it. The shared Converters
 * instance turns imagesList into a single string column on every write and back into a list on
 * every read.
 */
package com.telletra.navigator.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telletra.navigator.converter.Converters;
import com.telletra.navigator.model.DestinationInfo;

import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DestinationDaoImpl implements AccountDao {
    private final RoomDatabase database;
    // One Converters instance serves the insert and update binders and getAccount, so the list
    // encoding used on write matches the decoding used on read.
    private final Converters converter = new Converters();

    private final EntityInsertionAdapter<DestinationInfo> insertionAdapter;

    private final SharedSQLiteStatement clearStatement;

    public DestinationDaoImpl(RoomDatabase _db) {
        this.database = _db;
        this.insertionAdapter = new EntityInsertionAdapter<DestinationInfo>(_db) {
            @Override
            public String createQuery() {
                // OR REPLACE means saving a DestinationInfo whose airportCode is already stored
                // replaces that row instead of failing.
                return "INSERT OR REPLACE INTO `DestinationInfo` (`airportCode`,`code`,`name`,`countryCode`,`imagesList`,`description`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DestinationInfo value) {
                if (value.getAirportCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAirportCode());
                }
                if (value.getCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCode());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getCountryCode() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCountryCode());
                }

                // The images list is stored as one text column; when the converter yields null the
                // column is written as NULL.
                String stringList = converter.toJsonString(value.getImagesList());
                if (stringList == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, stringList);
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDescription());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<DestinationInfo>(_db) {
            @Override
            public String createQuery() {
                // Deletion matches on airportCode only; a null airportCode binds NULL and so
                // matches no row.
                return "DELETE FROM `DestinationInfo` WHERE `airportCode` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DestinationInfo value) {
                if (value.getAirportCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAirportCode());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<DestinationInfo>(_db) {
            @Override
            public String createQuery() {
                // The key is bound twice, at position 1 for the SET and at position 7 for the
                // WHERE, both from the same getter, so an update rewrites the other columns but
                // keeps the row under its current key. OR ABORT turns a constraint clash into an
                // exception.
                return "UPDATE OR ABORT `DestinationInfo` SET `airportCode` = ?,`code` = ?,`name` = ?,`countryCode` = ?,`imagesList` = ?,`description` = ? WHERE `airportCode` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DestinationInfo value) {
                if (value.getAirportCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAirportCode());
                }
                if (value.getCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCode());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getCountryCode() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCountryCode());
                }

                String stringList = converter.toJsonString(value.getImagesList());
                if (stringList == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, stringList);
                }

                if (value.getDescription() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDescription());
                }
                // Binds the WHERE key from the same airportCode used in the SET.
                if (value.getAirportCode() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAirportCode());
                }
            }
        };
        // This statement is compiled once and reused; each use must acquire it and release it
        // afterwards.
        this.clearStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM DestinationInfo";
            }
        };
    }

    @Override
    public Object saveAccount(DestinationInfo destinationInfo, Continuation<? super Unit> continuation) {
        // true asks Room to run the Callable on its transaction executor; the explicit begin and
        // end calls inside still decide commit or rollback.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // An exception here skips setTransactionSuccessful, so endTransaction rolls
                    // the insert back and the exception reaches the caller's coroutine.
                    insertionAdapter.insert(destinationInfo);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object clearAccounts(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction and released after
                // endTransaction in the finally, so it goes back to the shared slot whether the
                // delete commits or throws.
                SupportSQLiteStatement acquire = clearStatement.acquire();
                database.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    clearStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object getAccount(String airportCode, Continuation<? super DestinationInfo> continuation) {
        // The query is acquired and bound on the caller's thread but read and released inside the
        // Callable, so the Callable owns it from here on.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM DestinationInfo WHERE airportCode = ?", 1);
        if (airportCode == null) {
            sql.bindNull(1);
        } else {
            sql.bindString(1, airportCode);
        }
        // false runs the read outside a transaction, on Room's query executor.
        return CoroutinesRoom.execute(this.database, false, new Callable<DestinationInfo>() {
            @Override
            public DestinationInfo call() throws Exception {
                DestinationInfo destinationInfo = null;
                Cursor cursor = DBUtil.query(database, sql, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "airportCode");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "code");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "countryCode");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "imagesList");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    // Only the first row is used and no match yields null; a null airportCode
                    // binds NULL, which never equals a stored value, so it also yields null.
                    if (cursor.moveToFirst()) {
                        // imagesList is rebuilt from its stored string by parseStringList, and the
                        // other fields are read as plain strings.
                        destinationInfo = new DestinationInfo(
                                cursor.getString(columnIndexOrThrow),
                                cursor.getString(columnIndexOrThrow2),
                                cursor.getString(columnIndexOrThrow3),
                                cursor.getString(columnIndexOrThrow4),
                                converter.parseStringList(cursor.getString(columnIndexOrThrow5)),
                                cursor.getString(columnIndexOrThrow6)
                        );
                    }
                    return destinationInfo;
                } finally {
                    cursor.close();
                    sql.release();
                }
            }
        }, continuation);
    }


}
