/*
 * Runs LogDao against the logs table on a RoomDatabase. Three write adapters (insert-or-replace,
 * delete, update) are built once in the constructor, and two read queries are built on each call.
 * Insert and update bind the same eleven values through bindAll, and update adds the id once more
 * as its WHERE argument. Each write runs in its own transaction that rolls back if the adapter
 * throws. Each read maps cursor rows back to LogModel and closes the cursor and releases the query
 * in a finally block.
 */
package com.landaria.echatsdk.sdk.pro;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.landaria.echatsdk.datalib.entity.LogModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of LogDao over the `logs` table, written by hand in the shape Room
 * generates.
 */
public final class LogDao_Impl implements LogDao {
    /**
     * The database behind every adapter, query and transaction in this class.
     */
    private final RoomDatabase __db;

    /**
     * Writes a full row; an id of 0 creates a new row.
     */
    private final EntityInsertionAdapter<LogModel> __insertionAdapterOfLogModel;

    /**
     * Matches only by id; the other fields of the LogModel passed in are ignored.
     */
    private final EntityDeletionOrUpdateAdapter<LogModel> __deletionAdapterOfLogModel;

    /**
     * Rewrites all eleven columns of the row whose id matches.
     */
    private final EntityDeletionOrUpdateAdapter<LogModel> __updateAdapterOfLogModel;

    public LogDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLogModel = new EntityInsertionAdapter<LogModel>(__db) {
            @Override
            public String createQuery() {
                // With nullif(?, 0), a LogModel whose id is 0 is inserted as NULL and gets a new
                // id. A nonzero id, say 5, replaces row 5 because of OR REPLACE.
                return "INSERT OR REPLACE INTO `logs` (`id`,`url`,`crashPath`,`logPath`,`errorMessage`,`hasEChat`,`isUpload`,`sdk_version`,`h5_version`,`app_version`,`createTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LogModel value) {
                // Sharing bindAll keeps the insert's column order identical to the update's SET
                // order.
                bindAll(stmt, value);
            }
        };
        this.__deletionAdapterOfLogModel = new EntityDeletionOrUpdateAdapter<LogModel>(__db) {
            @Override
            public String createQuery() {
                // The single placeholder is the id bound below.
                return "DELETE FROM `logs` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LogModel value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfLogModel = new EntityDeletionOrUpdateAdapter<LogModel>(__db) {
            @Override
            public String createQuery() {
                // The SET list includes id, bound to the same value as the WHERE id, so the row
                // keeps its id.
                return "UPDATE OR REPLACE `logs` SET `id` = ?,`url` = ?,`crashPath` = ?,`logPath` = ?,`errorMessage` = ?,`hasEChat` = ?,`isUpload` = ?,`sdk_version` = ?,`h5_version` = ?,`app_version` = ?,`createTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LogModel value) {
                bindAll(stmt, value);
                // Index 12 is the WHERE placeholder, right after the eleven SET values.
                stmt.bindLong(12, value.getId());
            }
        };
    }

    /**
     * Binds the eleven columns in table order, starting at index 1.
     */
    private static void bindAll(SupportSQLiteStatement stmt, LogModel value) {
        // Index order must follow the column lists in both the INSERT and the UPDATE statements.
        stmt.bindLong(1, value.getId());
        bindText(stmt, 2, value.getUrl());
        bindText(stmt, 3, value.getCrashPath());
        bindText(stmt, 4, value.getLogPath());
        bindText(stmt, 5, value.getErrorMessage());
        // The two booleans are stored as 1 or 0; getLogsByUpload reads any nonzero value as true.
        stmt.bindLong(6, value.isHasEChat() ? 1 : 0);
        stmt.bindLong(7, value.isUpload() ? 1 : 0);
        bindText(stmt, 8, value.getSdkVersion());
        bindText(stmt, 9, value.getH5Version());
        bindText(stmt, 10, value.getAppVersion());
        // createTime is bound as a long with no null handling.
        stmt.bindLong(11, value.getCreateTime());
    }

    /**
     * A null string is stored as SQL NULL rather than passed to bindString.
     */
    private static void bindText(SupportSQLiteStatement stmt, int index, String text) {
        if (text == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, text);
        }
    }

    @Override
    public Long insertLog(final LogModel log) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id of the new or replacing row, boxed to match LogDao's Long return
            // type.
            long _result = __insertionAdapterOfLogModel.insertAndReturnId(log);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateLog(final LogModel log) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns how many rows matched the id, which is 0 when no row has it.
            int _total = __updateAdapterOfLogModel.handle(log);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteLog(final LogModel log) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns how many rows were removed: 0 or 1, since only id is matched.
            int _total = __deletionAdapterOfLogModel.handle(log);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<LogModel> getLogsByUpload(final boolean isUpload) {
        // The flag is bound as 1 or 0, the same form bindAll writes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from logs WHERE isUpload = ?", 1);
        _statement.bindLong(1, isUpload ? 1 : 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _url = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _crashPath = CursorUtil.getColumnIndexOrThrow(_cursor, "crashPath");
            final int _logPath = CursorUtil.getColumnIndexOrThrow(_cursor, "logPath");
            final int _errorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
            final int _hasEChat = CursorUtil.getColumnIndexOrThrow(_cursor, "hasEChat");
            final int _isUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
            final int _sdkVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_version");
            final int _h5Version = CursorUtil.getColumnIndexOrThrow(_cursor, "h5_version");
            final int _appVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version");
            final int _createTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            // Sized from the row count; an empty result gives an empty list, never null.
            final List<LogModel> _result = new ArrayList<LogModel>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row in turn.
            while (_cursor.moveToNext()) {
                final LogModel _item = new LogModel();
                _item.setId(_cursor.getInt(_id));
                _item.setUrl(_cursor.isNull(_url) ? null : _cursor.getString(_url));
                _item.setCrashPath(_cursor.isNull(_crashPath) ? null : _cursor.getString(_crashPath));
                _item.setLogPath(_cursor.isNull(_logPath) ? null : _cursor.getString(_logPath));
                _item.setErrorMessage(_cursor.isNull(_errorMessage) ? null : _cursor.getString(_errorMessage));
                // Any nonzero stored value maps to true.
                _item.setHasEChat(_cursor.getInt(_hasEChat) != 0);
                _item.setUpload(_cursor.getInt(_isUpload) != 0);
                _item.setSdkVersion(_cursor.isNull(_sdkVersion) ? null : _cursor.getString(_sdkVersion));
                _item.setH5Version(_cursor.isNull(_h5Version) ? null : _cursor.getString(_h5Version));
                _item.setAppVersion(_cursor.isNull(_appVersion) ? null : _cursor.getString(_appVersion));
                _item.setCreateTime(_cursor.getLong(_createTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getCount() {
        // count(id) counts only rows whose id is not NULL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(id) from logs", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // An aggregate query returns one row, so the 0 fallback is used only if no row
            // appears.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
