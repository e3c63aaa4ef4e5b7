/*
 * Saves, deletes and lists PushNotificationInfo rows as Kotlin suspend operations. Each public
 * method takes a Continuation, wraps its work in a Callable and hands it to
 * CoroutinesRoom.execute, which resumes the caller with the Callable's result. The save and the
 * delete pass true so Room runs them as transactions, and each also opens its own transaction
 * inside the Callable; the list passes false. insertionAdapter and deleteByTimestampStatement are
 * built once in the constructor and shared by every call, with the statement borrowed through
 * acquire and handed back through release.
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

import com.telletra.navigator.model.PushNotificationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PushNotificationDaoImpl implements NotificationDao {
    /**
     * Database that all the Callables below run against.
     */
    private final RoomDatabase database;

    /**
     * Reusable insert for PushNotificationInfo, used only by saveNotification.
     */
    private final EntityInsertionAdapter<PushNotificationInfo> insertionAdapter;

    /**
     * Pooled DELETE by timestamp; a borrowed statement must be released after each use so later
     * calls can reuse it.
     */
    private final SharedSQLiteStatement deleteByTimestampStatement;

    public PushNotificationDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<PushNotificationInfo>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE removes any row that conflicts with the new one on a unique
                // constraint and then inserts the new row, so saving does not fail on such a
                // conflict.
                return "INSERT OR REPLACE INTO `PushNotificationInfo` (`timestamp`,`title`,`message`,`notificationType`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PushNotificationInfo value) {
                // timestamp is a primitive long, so it is always bound as a number.
                stmt.bindLong(1, value.getTimestamp());
                // Title, message and type are each bound as NULL when absent.
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getMessage() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMessage());
                }
                if (value.getNotificationType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNotificationType());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<PushNotificationInfo>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `PushNotificationInfo` WHERE `timestamp` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PushNotificationInfo value) {
                stmt.bindLong(1, value.getTimestamp());
            }
        };
        new EntityDeletionOrUpdateAdapter<PushNotificationInfo>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `PushNotificationInfo` SET `timestamp` = ?,`title` = ?,`message` = ?,`notificationType` = ? WHERE `timestamp` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PushNotificationInfo value) {
                stmt.bindLong(1, value.getTimestamp());
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getMessage() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMessage());
                }
                if (value.getNotificationType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNotificationType());
                }
                stmt.bindLong(5, value.getTimestamp());
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM PushNotificationInfo";
                return _query;
            }
        };
        this.deleteByTimestampStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM PushNotificationInfo where timestamp= ?";
                return _query;
            }
        };
    }

    /**
     * Suspends until the notification is written; a row with a conflicting key is replaced because
     * the insert uses OR REPLACE.
     */
    @Override
    public Object saveNotification(final PushNotificationInfo info, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // This runs inside the transaction requested by the true flag, so it becomes a
                // nested transaction. Success must be marked before endTransaction, or the work is
                // rolled back.
                database.beginTransaction();
                try {
                    // insert discards the row id, so the caller only learns that the write
                    // finished.
                    insertionAdapter.insert(info);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Suspends until rows whose timestamp equals the argument are deleted; zero matches is not an
     * error, and the call still completes normally.
     */
    @Override
    public Object deleteNotification(final long timestamp, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is taken from the pool before the transaction and returned in
                // finally after it ends, so it goes back even if the delete throws.
                final SupportSQLiteStatement _stmt = deleteByTimestampStatement.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, timestamp);
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteByTimestampStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Suspends and returns all stored notifications in the cursor's order, or an empty list when
     * the table is empty.
     */
    @Override
    public Object getNotifications(final Continuation<? super List<PushNotificationInfo>> continuation) {
        final String _sql = "SELECT * FROM PushNotificationInfo";
        // The query is acquired on the caller's thread with no argument slots and released inside
        // the Callable's finally, once the read has run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Passing false means the read runs without a transaction.
        return CoroutinesRoom.execute(database, false, new Callable<List<PushNotificationInfo>>() {
            @Override
            public List<PushNotificationInfo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
                    final int _cursorIndexOfNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationType");
                    final List<PushNotificationInfo> _result = new ArrayList<PushNotificationInfo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final PushNotificationInfo _item;
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        final String _tmpTitle;
                        // Title, message and type come back null where the column is NULL,
                        // mirroring how bind stores them.
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpMessage;
                        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                        final String _tmpNotificationType;
                        _tmpNotificationType = _cursor.getString(_cursorIndexOfNotificationType);
                        _item = new PushNotificationInfo(_tmpTimestamp,_tmpTitle,_tmpMessage,_tmpNotificationType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor and the query are released here on every path, including when
                    // getColumnIndexOrThrow throws for a missing column.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

}
