/*
 * Room data access for the wgets table, which has the columns echatId, url, companyId and
 * visitorId. The constructor builds an insert-or-replace adapter, a delete-by-entity adapter and
 * two reusable statements, one to delete by id and one to delete all rows. Each write runs inside
 * its own transaction that is marked successful only after the work, so an exception ends it
 * without committing. getAll reads every row into WaitGet objects.
 */
package com.landaria.echatsdk.sdk.pro;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.landaria.echatsdk.datalib.entity.WaitGet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WaitGetDaoImpl implements WaitGetDao {
  /**
   * The database every adapter and statement below is bound to; all transactions begin and end on
   * it.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<WaitGet> __insertionAdapterOfWaitGet;

  public final EntityDeletionOrUpdateAdapter<WaitGet> __deletionAdapterOfWaitGet;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByEchatId;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WaitGetDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWaitGet = new EntityInsertionAdapter<WaitGet>(__db) {
      @Override
      public String createQuery() {
        // nullif binds NULL for the key when the entity's echatId is 0; any other id replaces an
        // existing row with the same key.
        return "INSERT OR REPLACE INTO `wgets` (`echatId`,`url`,`companyId`,`visitorId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WaitGet entity) {
        statement.bindLong(1, entity.getEchatId());
        if (entity.getUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUrl());
        }
        if (entity.getCompanyId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getCompanyId());
        }
        if (entity.getVisitorId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getVisitorId());
        }
      }
    };
    this.__deletionAdapterOfWaitGet = new EntityDeletionOrUpdateAdapter<WaitGet>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by echatId; the other fields of the entity are ignored when
        // deleting.
        return "DELETE FROM `wgets` WHERE `echatId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WaitGet entity) {
        statement.bindLong(1, entity.getEchatId());
      }
    };
    this.__preparedStmtOfDeleteByEchatId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wgets WHERE echatId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wgets";
        return _query;
      }
    };
  }

  /**
   * The empty list means this DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public int delete(final List<WaitGet> poList) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Each entity is deleted by its echatId. The sum is the number of rows removed, which is 0
      // for an empty list.
      _total += __deletionAdapterOfWaitGet.handleMultiple(poList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertOrReplace(final List<WaitGet> poList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each returned value is the row id for the entity at the same position in the list.
      List<Long> _result = __insertionAdapterOfWaitGet.insertAndReturnIdsList(poList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByEchatId(final Integer echatId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByEchatId.acquire();
    // Binding NULL makes the WHERE test "echatId = NULL", which matches no row, so the result is
    // 0.
    if (echatId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, echatId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The shared statement is released only after the transaction ends, so it can be reused by
      // the next call.
      __preparedStmtOfDeleteByEchatId.release(_stmt);
    }
  }

  @Override
  public List<WaitGet> getAll() {
    final String _sql = "SELECT * FROM wgets";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column lookup throws if the column is missing, before any row is read.
      final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
      final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
      final List<WaitGet> _result = new ArrayList<WaitGet>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WaitGet _item;
        _item = new WaitGet();
        final int _tmpEchatId;
        // echatId is read with getInt, so a NULL in that column comes back as 0. The other three
        // columns map NULL to null.
        _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
        _item.setEchatId(_tmpEchatId);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.setUrl(_tmpUrl);
        final Long _tmpCompanyId;
        if (_cursor.isNull(_cursorIndexOfCompanyId)) {
          _tmpCompanyId = null;
        } else {
          _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
        }
        _item.setCompanyId(_tmpCompanyId);
        final String _tmpVisitorId;
        if (_cursor.isNull(_cursorIndexOfVisitorId)) {
          _tmpVisitorId = null;
        } else {
          _tmpVisitorId = _cursor.getString(_cursorIndexOfVisitorId);
        }
        _item.setVisitorId(_tmpVisitorId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The result is the number of rows deleted; an empty table gives 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
