/*
 * Implements StaffDao on a RoomDatabase for the staffs table. Writes go through one insertion
 * adapter and one shared delete statement, each run inside a transaction that commits only if no
 * exception was thrown. Reads bind their arguments to a pooled RoomSQLiteQuery, look up column
 * indexes by name and copy each row into a new Staff, keeping SQL NULL as Java null. They then
 * close the cursor and release the query in finally.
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

import com.landaria.echatsdk.datalib.entity.Staff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class StaffDaoImpl implements StaffDao {
  public final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and the binding for one Staff; insert and insertAll both
   * use it.
   */
  public final EntityInsertionAdapter<Staff> __insertionAdapterOfStaff;

  /**
   * Pooled statement for deleteAllStaffs; it is acquired for each call and must be released
   * afterwards.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllStaffs;

  public StaffDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStaff = new EntityInsertionAdapter<Staff>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes NULL when echatId is 0. For example, a Staff with echatId 0 is
        // stored with NULL in that column, while echatId 12 is stored as 12. OR REPLACE means a
        // row that clashes on a unique key is replaced instead of making the insert fail.
        return "INSERT OR REPLACE INTO `staffs` (`echatId`,`staffId`,`staffNickName`,`staffInfo`,`staffPhone`,`staffHead`,`companyId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Staff value) {
        // Placeholders 1 to 7 follow the column order in the INSERT. echatId is bound without a
        // null check, while each other field binds SQL NULL when its getter returns null.
        stmt.bindLong(1, value.getEchatId());
        if (value.getStaffId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStaffId());
        }
        if (value.getStaffNickName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStaffNickName());
        }
        if (value.getStaffInfo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStaffInfo());
        }
        if (value.getStaffPhone() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStaffPhone());
        }
        if (value.getStaffHead() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStaffHead());
        }
        if (value.getCompanyId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getCompanyId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllStaffs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in staffs is removed.
        final String _query = "delete from staffs";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Staff staff) {
    // Room's guard that rejects this blocking call while a suspending transaction is open on the
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStaff.insert(staff);
      // Reached only if insert did not throw; endTransaction in finally then commits, and
      // otherwise rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Staff> staffs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so if one row fails, none of the list is
      // kept.
      __insertionAdapterOfStaff.insert(staffs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllStaffs() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the pooled statement is returned
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStaffs.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllStaffs.release(_stmt);
    }
  }

  @Override
  public List<Staff> getStaffs(final Long companyId) {
    final String _sql = "select * from staffs where companyId = ?";
    // The second argument is the number of placeholders in the SQL, here 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null companyId binds NULL, and companyId = NULL is never true in SQL, so the result is an
    // empty list rather than the rows whose companyId is null.
    if (companyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, companyId);
    }
    __db.assertNotSuspendingTransaction();
    // false asks for no copy of the cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up once by name before the loop, and the lookup throws if a column is
      // missing from the result.
      final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
      final int _cursorIndexOfStaffId = CursorUtil.getColumnIndexOrThrow(_cursor, "staffId");
      final int _cursorIndexOfStaffNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "staffNickName");
      final int _cursorIndexOfStaffInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "staffInfo");
      final int _cursorIndexOfStaffPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "staffPhone");
      final int _cursorIndexOfStaffHead = CursorUtil.getColumnIndexOrThrow(_cursor, "staffHead");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
      // Sized from the row count so the list does not grow while rows are added.
      final List<Staff> _result = new ArrayList<Staff>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Staff _item;
        _item = new Staff();
        final int _tmpEchatId;
        // echatId is read with getInt as an int, with no null check.
        _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
        _item.setEchatId(_tmpEchatId);
        final String _tmpStaffId;
        if (_cursor.isNull(_cursorIndexOfStaffId)) {
          _tmpStaffId = null;
        } else {
          _tmpStaffId = _cursor.getString(_cursorIndexOfStaffId);
        }
        _item.setStaffId(_tmpStaffId);
        final String _tmpStaffNickName;
        if (_cursor.isNull(_cursorIndexOfStaffNickName)) {
          _tmpStaffNickName = null;
        } else {
          _tmpStaffNickName = _cursor.getString(_cursorIndexOfStaffNickName);
        }
        _item.setStaffNickName(_tmpStaffNickName);
        final String _tmpStaffInfo;
        if (_cursor.isNull(_cursorIndexOfStaffInfo)) {
          _tmpStaffInfo = null;
        } else {
          _tmpStaffInfo = _cursor.getString(_cursorIndexOfStaffInfo);
        }
        _item.setStaffInfo(_tmpStaffInfo);
        final String _tmpStaffPhone;
        if (_cursor.isNull(_cursorIndexOfStaffPhone)) {
          _tmpStaffPhone = null;
        } else {
          _tmpStaffPhone = _cursor.getString(_cursorIndexOfStaffPhone);
        }
        _item.setStaffPhone(_tmpStaffPhone);
        final String _tmpStaffHead;
        if (_cursor.isNull(_cursorIndexOfStaffHead)) {
          _tmpStaffHead = null;
        } else {
          _tmpStaffHead = _cursor.getString(_cursorIndexOfStaffHead);
        }
        _item.setStaffHead(_tmpStaffHead);
        final Long _tmpCompanyId;
        // A NULL companyId stays null in the Staff instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfCompanyId)) {
          _tmpCompanyId = null;
        } else {
          _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
        }
        _item.setCompanyId(_tmpCompanyId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on every path, so the cursor is closed and the query returned to the pool even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Staff getStaff(final Long companyId, final String staffId) {
    // Both conditions must match; as in getStaffs, a null argument binds NULL and matches no row,
    // so the method returns null.
    final String _sql = "select * from staffs where companyId = ? and staffId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (companyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, companyId);
    }
    _argIndex = 2;
    if (staffId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, staffId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
      final int _cursorIndexOfStaffId = CursorUtil.getColumnIndexOrThrow(_cursor, "staffId");
      final int _cursorIndexOfStaffNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "staffNickName");
      final int _cursorIndexOfStaffInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "staffInfo");
      final int _cursorIndexOfStaffPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "staffPhone");
      final int _cursorIndexOfStaffHead = CursorUtil.getColumnIndexOrThrow(_cursor, "staffHead");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
      final Staff _result;
      // Only the first row is mapped. With no row the method returns null, and with several rows
      // the SQL has no ORDER BY to decide which comes first.
      if(_cursor.moveToFirst()) {
        _result = new Staff();
        final int _tmpEchatId;
        _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
        _result.setEchatId(_tmpEchatId);
        final String _tmpStaffId;
        if (_cursor.isNull(_cursorIndexOfStaffId)) {
          _tmpStaffId = null;
        } else {
          _tmpStaffId = _cursor.getString(_cursorIndexOfStaffId);
        }
        _result.setStaffId(_tmpStaffId);
        final String _tmpStaffNickName;
        if (_cursor.isNull(_cursorIndexOfStaffNickName)) {
          _tmpStaffNickName = null;
        } else {
          _tmpStaffNickName = _cursor.getString(_cursorIndexOfStaffNickName);
        }
        _result.setStaffNickName(_tmpStaffNickName);
        final String _tmpStaffInfo;
        if (_cursor.isNull(_cursorIndexOfStaffInfo)) {
          _tmpStaffInfo = null;
        } else {
          _tmpStaffInfo = _cursor.getString(_cursorIndexOfStaffInfo);
        }
        _result.setStaffInfo(_tmpStaffInfo);
        final String _tmpStaffPhone;
        if (_cursor.isNull(_cursorIndexOfStaffPhone)) {
          _tmpStaffPhone = null;
        } else {
          _tmpStaffPhone = _cursor.getString(_cursorIndexOfStaffPhone);
        }
        _result.setStaffPhone(_tmpStaffPhone);
        final String _tmpStaffHead;
        if (_cursor.isNull(_cursorIndexOfStaffHead)) {
          _tmpStaffHead = null;
        } else {
          _tmpStaffHead = _cursor.getString(_cursorIndexOfStaffHead);
        }
        _result.setStaffHead(_tmpStaffHead);
        final Long _tmpCompanyId;
        if (_cursor.isNull(_cursorIndexOfCompanyId)) {
          _tmpCompanyId = null;
        } else {
          _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
        }
        _result.setCompanyId(_tmpCompanyId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every staffs column maps to a type the cursor reads directly, with no type
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
