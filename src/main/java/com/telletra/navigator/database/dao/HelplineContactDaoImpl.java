/*
 * Persists HelplineContactListInfo rows and lists the ones for one airline, offering each
 * operation as a Kotlin suspend call through CoroutinesRoom.execute. The constructor compiles an
 * insert adapter and a shared clear-all statement. saveBooking and clearBookings each open their
 * own transaction inside a Callable run on Room's transaction path, while getBookingsByCode reads
 * on the query path. The contact list lives in one text column, written with the Converters
 * toJsonString and read back with parseStringList.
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
import com.telletra.navigator.model.HelplineContactListInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HelplineContactDaoImpl implements BookingDao {
    private final RoomDatabase database;
    private final Converters converter = new Converters();

    private final EntityInsertionAdapter<HelplineContactListInfo> insertionAdapter;

    private final SharedSQLiteStatement clearStatement;


    public HelplineContactDaoImpl(RoomDatabase _db) {
        this.database = _db;
        this.insertionAdapter = new EntityInsertionAdapter<HelplineContactListInfo>(_db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) lets an id of 0 receive a new SQLite id; a row whose nonzero id is
                // already present is replaced in full by OR REPLACE, contactList included.
                return "INSERT OR REPLACE INTO `HelplineContactListInfo` (`id`,`airlineCode`,`airlineName`,`countryCode`,`countryName`,`contactList`) VALUES (nullif(?, 0),?,?,?,?,?)";

            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HelplineContactListInfo value) {
                stmt.bindLong(1, (long) value.getId());
                if (value.getAirlineCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAirlineCode());
                }
                if (value.getAirlineName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAirlineName());
                }
                if (value.getCountryCode() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCountryCode());
                }
                if (value.getCountryName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCountryName());
                }
                // Reaches the outer class's shared converter; a null result from it is bound as
                // SQL NULL.
                String stringList = HelplineContactDaoImpl.this.converter.toJsonString(value.getContactList());
                if (stringList == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, stringList);
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<HelplineContactListInfo>(_db) {
            @Override
            public String createQuery() {
                // Deletes by id only.
                return "DELETE FROM `HelplineContactListInfo` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HelplineContactListInfo value) {
                stmt.bindLong(1, (long) value.getId());
            }
        };
        new EntityDeletionOrUpdateAdapter<HelplineContactListInfo>(_db) {
            @Override
            public String createQuery() {
                // id fills both the SET at position 1 and the WHERE at position 7, so an update
                // keeps the row's id.
                return "UPDATE OR ABORT `HelplineContactListInfo` SET `id` = ?,`airlineCode` = ?,`airlineName` = ?,`countryCode` = ?,`countryName` = ?,`contactList` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HelplineContactListInfo value) {
                stmt.bindLong(1, (long) value.getId());
                if (value.getAirlineCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAirlineCode());
                }
                if (value.getAirlineName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAirlineName());
                }
                if (value.getCountryCode() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCountryCode());
                }
                if (value.getCountryName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCountryName());
                }
                String stringList = HelplineContactDaoImpl.this.converter.toJsonString(value.getContactList());
                if (stringList == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, stringList);
                }
                stmt.bindLong(7, (long) value.getId());
            }
        };
        this.clearStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM HelplineContactListInfo";
            }
        };
    }

    @Override
    public Object saveBooking(HelplineContactListInfo bookingDetails, Continuation<? super Unit> continuation) {
        // The true flag runs the Callable on Room's transaction executor; the Callable's own begin
        // and end still decide commit or rollback.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // If the insert throws, setTransactionSuccessful is skipped and endTransaction
                    // rolls back, and the exception resumes the caller's coroutine.
                    insertionAdapter.insert(bookingDetails);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object clearBookings(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                // Acquired outside the transaction and released last in the finally, after
                // endTransaction, so the shared statement is handed back whether or not the delete
                // succeeds.
                SupportSQLiteStatement acquire = clearStatement.acquire();
                database.beginTransaction();
                try {
                    // Removes every row in the table; the affected-row count is dropped and Unit
                    // is returned.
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
    public Object getBookingsByCode(String airlineCode, Continuation<? super List<HelplineContactListInfo>> continuation) {
        String sql = "SELECT * FROM HelplineContactListInfo WHERE airlineCode = ?";
        int argCount = 1;
        // Acquired and bound now, but released inside the Callable after its cursor closes.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(sql, argCount);
        // A null airlineCode binds NULL, and airlineCode = NULL matches no row, so the result is
        // an empty list.
        if (airlineCode == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, airlineCode);
        }
        return CoroutinesRoom.execute(this.database, false, new Callable<List<HelplineContactListInfo>>() {
            public List<HelplineContactListInfo> call() throws Exception {
                Cursor cursor = DBUtil.query(HelplineContactDaoImpl.this.database, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "airlineCode");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "airlineName");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "countryCode");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "contactList");
                    // Sized to the row count; with no rows the list is empty, never null.
                    List<HelplineContactListInfo> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // id is read with getInt here, while the binders write it as a long;
                        // contactList is rebuilt from its stored string by parseStringList.
                        arrayList.add(new HelplineContactListInfo(cursor.getInt(columnIndexOrThrow), cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3), cursor.getString(columnIndexOrThrow4), cursor.getString(columnIndexOrThrow5), converter.parseStringList(cursor.getString(columnIndexOrThrow6))));
                    }
                    return arrayList;
                } finally {
                    // Both the cursor and the pooled query are given back even if reading throws.
                    cursor.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

}
