/*
 * Implements h5_data access on a RoomDatabase with three pieces built in the constructor: an
 * insert-or-replace adapter, a shared delete statement, and a select bound by hand on each call.
 * Both writes open their own transaction and end it in a finally block, so a thrown error rolls
 * the write back. The select reads at most one row into an H5Data and always closes its cursor and
 * releases its query. Everything runs on the calling thread once assertNotSuspendingTransaction
 * has passed.
 */
package com.landaria.echatsdk.sdk.pro;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.landaria.echatsdk.datalib.entity.H5Data;

/**
 * Room-style implementation of H5DataDao2 for the h5_data table. Binds follow the order of the
 * placeholders in each statement.
 */
@SuppressWarnings("unchecked")
public final class H5DataDao_Impl implements H5DataDao2 {
  /**
   * The database that owns every statement and transaction below.
   */
  public final RoomDatabase __db;

  /**
   * Built once and reused by every insertOrReplace call.
   */
  public final EntityInsertionAdapter<H5Data> __insertionAdapterOfH5Data;

  /**
   * One compiled DELETE statement that deleteAll acquires and releases on each call.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public H5DataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfH5Data = new EntityInsertionAdapter<H5Data>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an echatId of 0 as NULL, so a new H5Data gets its key from the table.
        // A nonzero echatId such as 7 hits the existing row 7 and replaces it.
        return "INSERT OR REPLACE INTO `h5_data` (`echat_id`,`visitor_id`,`company_id`,`key`,`value`,`cid`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, H5Data value) {
        // echatId and cid are bound as plain longs with no null check. The four object columns
        // below become SQL NULL when they are null.
        stmt.bindLong(1, value.getEchatId());
        if (value.getVisitorId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVisitorId());
        }
        if (value.getCompanyId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCompanyId());
        }
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getValue());
        }
        // cid is the sixth placeholder, the last one in the column list.
        stmt.bindLong(6, value.getCid());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM h5_data";
        return _query;
      }
    };
  }

  @Override
  public long insertOrReplace(final H5Data h5Data) {
    // Refuses to start this blocking transaction from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite gives the inserted or replacing row.
      final long _result = __insertionAdapterOfH5Data.insertAndReturnId(h5Data);
      // If this line is not reached, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins. It is released only after the
    // transaction ends, in the finally block, so it goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of rows removed, which is 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public H5Data getH5Data(final String visitorId, final Long companyId) {
    final String _sql = "SELECT * FROM h5_data WHERE visitor_id = ? and company_id = ?";
    // Takes a pooled query with two arguments; it is released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null visitorId binds NULL. In SQL `visitor_id = NULL` is never true, so no row comes back
    // and the method returns null.
    if (visitorId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, visitorId);
    }
    _argIndex = 2;
    if (companyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, companyId);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied, and null means there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if any expected column is missing from the result set.
      final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echat_id");
      final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_id");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final H5Data _result;
      // Only the first matching row is read; any further matches are ignored.
      if(_cursor.moveToFirst()) {
        _result = new H5Data();
        // echat_id and cid are read with getInt without an isNull check, unlike the nullable
        // columns.
        _result.setEchatId(_cursor.getInt(_cursorIndexOfEchatId));
        _result.setVisitorId(_cursor.isNull(_cursorIndexOfVisitorId) ? null : _cursor.getString(_cursorIndexOfVisitorId));
        _result.setCompanyId(_cursor.isNull(_cursorIndexOfCompanyId) ? null : _cursor.getLong(_cursorIndexOfCompanyId));
        _result.setKey(_cursor.isNull(_cursorIndexOfKey) ? null : _cursor.getString(_cursorIndexOfKey));
        _result.setValue(_cursor.isNull(_cursorIndexOfValue) ? null : _cursor.getString(_cursorIndexOfValue));
        _result.setCid(_cursor.getInt(_cursorIndexOfCid));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed first, then the query goes back to the pool. Both happen even if
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
