/*
 * Stores, changes and reads LogRecord rows in the log_records table of a Room database. The
 * constructor builds four reusable write statements: insert-or-replace, delete by id, update by
 * id, and delete-all. Each write method runs one of them inside a transaction on the shared
 * database. Each read method binds its arguments into a pooled RoomSQLiteQuery, walks the cursor,
 * and copies every row into a new LogRecord column by column. The three converter fields turn
 * action, log type and interval type into the ints kept in the table and back again, so writes and
 * reads stay symmetric. Every insert, update, remove and query method first checks it is not
 * inside a suspending transaction. Cleanup sits in finally blocks, so a failure still ends the
 * transaction, closes the cursor or releases the statement.
 */
package com.landaria.echatsdk.logs.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LogRecordDao_Impl implements LogRecordDao {
  // Database every adapter and query runs against. Write methods call its beginTransaction,
  // setTransactionSuccessful and endTransaction, and its commit-or-rollback rule decides whether a
  // write sticks.
  private final RoomDatabase __db;

  // Because the statement uses INSERT OR REPLACE, inserting a record whose id is already stored
  // overwrites that row rather than failing.
  private final EntityInsertionAdapter<LogRecord> __insertionAdapterOfLogRecord;

  // Matches rows only by id, so every other field of the record passed to remove is ignored.
  private final EntityDeletionOrUpdateAdapter<LogRecord> __deletionAdapterOfLogRecord;

  // Rewrites all sixteen columns of the row whose id equals the record's id; it never inserts a
  // missing row.
  private final EntityDeletionOrUpdateAdapter<LogRecord> __updateAdapterOfLogRecord;

  // Holder for the delete-everything statement, acquired and released on each removeAll call so
  // the compiled statement can be reused.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  // One converter instance each for action, log type and interval type, shared by all binds and
  // reads. Stored rows hold the ints they produce, so their mapping must not change while old rows
  // exist.
  private final LogActionConverter __logActionConverter = new LogActionConverter();

  private final LogTypeConverter __logTypeConverter = new LogTypeConverter();

  private final IntervalConverter __intervalConverter = new IntervalConverter();

  public LogRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogRecord = new EntityInsertionAdapter<LogRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the table supplies a key. Any other id is
        // stored as given. For example, a new record with id 0 gets a fresh key, while a record
        // with id 7 replaces the row holding 7 because of OR REPLACE.
        return "INSERT OR REPLACE INTO `log_records` (`id`,`device_id`,`app_package`,`company_id`,`visitor_id`,`staff_id`,`action`,`log_level`,`content`,`file`,`log_type`,`uploaded`,`interval_type`,`interval`,`update_time`,`create_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogRecord value) {
        // The id is a primitive long, so it is always bound. It is 0 for a record not yet stored,
        // which the nullif above depends on.
        stmt.bindLong(1, value.getId());
        // Each nullable reference field is checked and bound as SQL NULL, because the string and
        // long binders take values, not null.
        if (value.getDeviceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceId());
        }
        if (value.getAppPackage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppPackage());
        }
        if (value.getCompanyId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCompanyId());
        }
        if (value.getVisitorId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVisitorId());
        }
        if (value.getStaffId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getStaffId());
        }
        // Enum-like fields go in as ints from the converters. Reads decode them with the matching
        // converter method, so the two directions must agree.
        stmt.bindLong(7, __logActionConverter.toInt(value.getAction()));
        // The log level is a primitive int, bound with no null check.
        stmt.bindLong(8, value.getLogLevel());
        if (value.getContent() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getContent());
        }
        if (value.getFile() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFile());
        }
        // LogTypeConverter.toInt calls getType on its argument, so a record with a null log type
        // throws NullPointerException here before anything is written.
        stmt.bindLong(11, __logTypeConverter.toInt(value.getLogType()));
        final int _tmp;
        // SQLite has no boolean column type, so uploaded is stored as 1 or 0. Reads treat any
        // non-zero value as true.
        _tmp = value.isUploaded() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        stmt.bindLong(13, __intervalConverter.toInt(value.getIntervalType()));
        if (value.getInterval() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getInterval());
        }
        // Both timestamps are primitive longs and are always bound. update_time is the column the
        // queries below sort by.
        stmt.bindLong(15, value.getUpdateTime());
        stmt.bindLong(16, value.getCreateTime());
      }
    };
    this.__deletionAdapterOfLogRecord = new EntityDeletionOrUpdateAdapter<LogRecord>(__db) {
      @Override
      public String createQuery() {
        // The only parameter is the id bound below, so at most the rows carrying that id are
        // affected.
        return "DELETE FROM `log_records` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogRecord value) {
        // Binds only the key. handle() reports how many rows the delete removed, which is 0 when
        // the id is not in the table.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLogRecord = new EntityDeletionOrUpdateAdapter<LogRecord>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, id included, to the record's values. SET id and WHERE id both come
        // from getId, so the row keeps its key.
        return "UPDATE OR REPLACE `log_records` SET `id` = ?,`device_id` = ?,`app_package` = ?,`company_id` = ?,`visitor_id` = ?,`staff_id` = ?,`action` = ?,`log_level` = ?,`content` = ?,`file` = ?,`log_type` = ?,`uploaded` = ?,`interval_type` = ?,`interval` = ?,`update_time` = ?,`create_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogRecord value) {
        stmt.bindLong(1, value.getId());
        if (value.getDeviceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceId());
        }
        if (value.getAppPackage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppPackage());
        }
        if (value.getCompanyId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCompanyId());
        }
        if (value.getVisitorId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVisitorId());
        }
        if (value.getStaffId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getStaffId());
        }
        stmt.bindLong(7, __logActionConverter.toInt(value.getAction()));
        stmt.bindLong(8, value.getLogLevel());
        if (value.getContent() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getContent());
        }
        if (value.getFile() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFile());
        }
        stmt.bindLong(11, __logTypeConverter.toInt(value.getLogType()));
        final int _tmp;
        _tmp = value.isUploaded() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        stmt.bindLong(13, __intervalConverter.toInt(value.getIntervalType()));
        if (value.getInterval() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getInterval());
        }
        stmt.bindLong(15, value.getUpdateTime());
        stmt.bindLong(16, value.getCreateTime());
        // Parameter 17 is the WHERE key and carries the same value as parameter 1.
        stmt.bindLong(17, value.getId());
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in log_records is deleted.
        final String _query = "delete from log_records";
        return _query;
      }
    };
  }

  // Returns the row id from insertAndReturnId; for a record with id 0 this is the key the database
  // assigned. If the insert throws, setTransactionSuccessful is skipped, and endTransaction in
  // finally rolls back.
  @Override
  public Long insert(final LogRecord log) {
    // Room throws here if the call is made from inside a suspending transaction, where this
    // blocking call must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfLogRecord.insertAndReturnId(log);
      // Must come after the write and before endTransaction; only then does endTransaction commit
      // rather than roll back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row matching the record's id and returns the number of rows removed, 0 when none
  // matched.
  @Override
  public int remove(final LogRecord log) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // _total starts at 0 and receives the single count from handle, so the return value is
      // exactly that count.
      _total +=__deletionAdapterOfLogRecord.handle(log);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Clears the table and returns nothing, so callers get no count of removed rows.
  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts. It is released in finally, after
    // endTransaction, so it goes back to its holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the affected-row count, but it is discarded here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  // Updates the row carrying the record's id and returns the rows changed. A record whose id is
  // not stored changes nothing and returns 0.
  @Override
  public int update(final LogRecord log) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfLogRecord.handle(log);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple runs the delete once per element and sums the counts. All of it happens in one
  // transaction, so either every deletion commits or none does. An empty list returns 0.
  @Override
  public int remove(final List<LogRecord> logs) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfLogRecord.handleMultiple(logs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Same batching as the list remove: one transaction, one update per element, summed row counts.
  // Elements whose id is absent add 0.
  @Override
  public int update(final List<LogRecord> logs) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfLogRecord.handleMultiple(logs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts every record in one transaction and returns their row ids in list order, one per
  // element. A failure part way rolls back all of them.
  @Override
  public List<Long> insert(final List<LogRecord> chats) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfLogRecord.insertAndReturnIdsList(chats);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns up to limit records with the smallest update_time first. With 120 rows and limit 50,
  // it returns the 50 oldest by update_time. SQLite treats a negative LIMIT as no limit. Order
  // among equal update_time values is not fixed by the query.
  @Override
  public List<LogRecord> query(final int limit) {
    final String _sql = "select * from log_records order by update_time asc limit ?";
    // Takes a pooled query with one argument slot for the limit; the finally block gives it back
    // with release().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    // Runs without copying the cursor and without a cancellation signal, so the cursor reads
    // straight from the database until closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. The lookup throws if the
      // table lacks any expected column, rather than misreading a row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_id");
      final int _cursorIndexOfStaffId = CursorUtil.getColumnIndexOrThrow(_cursor, "staff_id");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfLogLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "log_level");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final int _cursorIndexOfLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "log_type");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfIntervalType = CursorUtil.getColumnIndexOrThrow(_cursor, "interval_type");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      // Sized to the row count up front. An empty result gives an empty list, never null.
      final List<LogRecord> _result = new ArrayList<LogRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogRecord _item;
        _item = new LogRecord();
        final long _tmpId;
        // The id column is read as a plain long with no NULL check, matching the primitive id
        // field.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDeviceId;
        // Each nullable column is checked with isNull first so SQL NULL becomes Java null rather
        // than a cursor default value.
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _item.setDeviceId(_tmpDeviceId);
        final String _tmpAppPackage;
        if (_cursor.isNull(_cursorIndexOfAppPackage)) {
          _tmpAppPackage = null;
        } else {
          _tmpAppPackage = _cursor.getString(_cursorIndexOfAppPackage);
        }
        _item.setAppPackage(_tmpAppPackage);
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
        final Long _tmpStaffId;
        if (_cursor.isNull(_cursorIndexOfStaffId)) {
          _tmpStaffId = null;
        } else {
          _tmpStaffId = _cursor.getLong(_cursorIndexOfStaffId);
        }
        _item.setStaffId(_tmpStaffId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAction);
        final LogAction _tmpAction;
        // The stored int goes back through the same converter instance used on write, so the
        // action round-trips only while its mapping is unchanged.
        _tmpAction = __logActionConverter.toAction(_tmp);
        _item.setAction(_tmpAction);
        final int _tmpLogLevel;
        _tmpLogLevel = _cursor.getInt(_cursorIndexOfLogLevel);
        _item.setLogLevel(_tmpLogLevel);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpFile;
        if (_cursor.isNull(_cursorIndexOfFile)) {
          _tmpFile = null;
        } else {
          _tmpFile = _cursor.getString(_cursorIndexOfFile);
        }
        _item.setFile(_tmpFile);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLogType);
        final LogType _tmpLogType;
        // LogType.fromInt decides what an int with no matching type yields; this method passes the
        // result on unchanged.
        _tmpLogType = __logTypeConverter.toType(_tmp_1);
        _item.setLogType(_tmpLogType);
        final boolean _tmpUploaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUploaded);
        // Any non-zero value reads as true, so 1 and other non-zero ints all count as uploaded.
        _tmpUploaded = _tmp_2 != 0;
        _item.setUploaded(_tmpUploaded);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIntervalType);
        _item.setIntervalType(__intervalConverter.toIntervalType(_tmp_3));
        final Long _tmpInterval;
        if (_cursor.isNull(_cursorIndexOfInterval)) {
          _tmpInterval = null;
        } else {
          _tmpInterval = _cursor.getLong(_cursorIndexOfInterval);
        }
        _item.setInterval(_tmpInterval);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both run even if building
      // a record throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LogRecord> query(final int limit, final LogType logType) {
    final String _sql = "select * from log_records where log_type = ? order by update_time ASC limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The type is encoded with the converter used on insert, so the WHERE compares like with like.
    // A null logType throws NullPointerException inside toInt before the query runs.
    _statement.bindLong(_argIndex, __logTypeConverter.toInt(logType));
    _argIndex = 2;
    // Parameter order follows the SQL text: log type first, then limit.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_id");
      final int _cursorIndexOfStaffId = CursorUtil.getColumnIndexOrThrow(_cursor, "staff_id");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfLogLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "log_level");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final int _cursorIndexOfLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "log_type");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfIntervalType = CursorUtil.getColumnIndexOrThrow(_cursor, "interval_type");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      // No rows for the type gives an empty list.
      final List<LogRecord> _result = new ArrayList<LogRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogRecord _item;
        _item = new LogRecord();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _item.setDeviceId(_tmpDeviceId);
        final String _tmpAppPackage;
        if (_cursor.isNull(_cursorIndexOfAppPackage)) {
          _tmpAppPackage = null;
        } else {
          _tmpAppPackage = _cursor.getString(_cursorIndexOfAppPackage);
        }
        _item.setAppPackage(_tmpAppPackage);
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
        final Long _tmpStaffId;
        if (_cursor.isNull(_cursorIndexOfStaffId)) {
          _tmpStaffId = null;
        } else {
          _tmpStaffId = _cursor.getLong(_cursorIndexOfStaffId);
        }
        _item.setStaffId(_tmpStaffId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAction);
        final LogAction _tmpAction;
        _tmpAction = __logActionConverter.toAction(_tmp);
        _item.setAction(_tmpAction);
        final int _tmpLogLevel;
        _tmpLogLevel = _cursor.getInt(_cursorIndexOfLogLevel);
        _item.setLogLevel(_tmpLogLevel);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpFile;
        if (_cursor.isNull(_cursorIndexOfFile)) {
          _tmpFile = null;
        } else {
          _tmpFile = _cursor.getString(_cursorIndexOfFile);
        }
        _item.setFile(_tmpFile);
        final int _tmp_1;
        // Every returned row has the requested type, since it was the filter. Decoding it still
        // goes through the converter, like any other row.
        _tmp_1 = _cursor.getInt(_cursorIndexOfLogType);
        final LogType _tmpLogType;
        _tmpLogType = __logTypeConverter.toType(_tmp_1);
        _item.setLogType(_tmpLogType);
        final boolean _tmpUploaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp_2 != 0;
        _item.setUploaded(_tmpUploaded);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIntervalType);
        // The interval type is decoded straight into the setter, with no null check on the
        // converter's result.
        _item.setIntervalType(__intervalConverter.toIntervalType(_tmp_3));
        final Long _tmpInterval;
        if (_cursor.isNull(_cursorIndexOfInterval)) {
          _tmpInterval = null;
        } else {
          _tmpInterval = _cursor.getLong(_cursorIndexOfInterval);
        }
        _item.setInterval(_tmpInterval);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs the same way on success and on failure, so no pooled query or cursor is left
      // held.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LogRecord> query(final LogType... logTypes) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from log_records where log_type in (");
    final int _inputSize = logTypes.length;
    // Adds one "?" per array element, comma separated. Two types give "in (?,?)"; a type listed
    // twice only repeats a placeholder and matches the same rows once.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") order by log_type ASC, update_time ASC ");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of placeholders, so acquire() gets a statement with
    // exactly that many slots.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds in array order, starting at index 1, so the values line up with the placeholders in
    // sequence.
    for (LogType _item : logTypes) {
      _statement.bindLong(_argIndex, __logTypeConverter.toInt(_item));
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // The query text is rebuilt on each call because its placeholder count depends on the input
    // length.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_id");
      final int _cursorIndexOfStaffId = CursorUtil.getColumnIndexOrThrow(_cursor, "staff_id");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfLogLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "log_level");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final int _cursorIndexOfLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "log_type");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfIntervalType = CursorUtil.getColumnIndexOrThrow(_cursor, "interval_type");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      // No matching rows gives an empty list.
      final List<LogRecord> _result = new ArrayList<LogRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogRecord _item_1;
        _item_1 = new LogRecord();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _item_1.setDeviceId(_tmpDeviceId);
        final String _tmpAppPackage;
        if (_cursor.isNull(_cursorIndexOfAppPackage)) {
          _tmpAppPackage = null;
        } else {
          _tmpAppPackage = _cursor.getString(_cursorIndexOfAppPackage);
        }
        _item_1.setAppPackage(_tmpAppPackage);
        final Long _tmpCompanyId;
        if (_cursor.isNull(_cursorIndexOfCompanyId)) {
          _tmpCompanyId = null;
        } else {
          _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
        }
        _item_1.setCompanyId(_tmpCompanyId);
        final String _tmpVisitorId;
        if (_cursor.isNull(_cursorIndexOfVisitorId)) {
          _tmpVisitorId = null;
        } else {
          _tmpVisitorId = _cursor.getString(_cursorIndexOfVisitorId);
        }
        _item_1.setVisitorId(_tmpVisitorId);
        final Long _tmpStaffId;
        if (_cursor.isNull(_cursorIndexOfStaffId)) {
          _tmpStaffId = null;
        } else {
          _tmpStaffId = _cursor.getLong(_cursorIndexOfStaffId);
        }
        _item_1.setStaffId(_tmpStaffId);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAction);
        final LogAction _tmpAction;
        _tmpAction = __logActionConverter.toAction(_tmp_1);
        _item_1.setAction(_tmpAction);
        final int _tmpLogLevel;
        _tmpLogLevel = _cursor.getInt(_cursorIndexOfLogLevel);
        _item_1.setLogLevel(_tmpLogLevel);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item_1.setContent(_tmpContent);
        final String _tmpFile;
        if (_cursor.isNull(_cursorIndexOfFile)) {
          _tmpFile = null;
        } else {
          _tmpFile = _cursor.getString(_cursorIndexOfFile);
        }
        _item_1.setFile(_tmpFile);
        final int _tmp_2;
        // The log_type read here is the same column the ORDER BY sorted on, so records arrive
        // grouped by type.
        _tmp_2 = _cursor.getInt(_cursorIndexOfLogType);
        final LogType _tmpLogType;
        _tmpLogType = __logTypeConverter.toType(_tmp_2);
        _item_1.setLogType(_tmpLogType);
        final boolean _tmpUploaded;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp_3 != 0;
        _item_1.setUploaded(_tmpUploaded);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIntervalType);
        _item_1.setIntervalType(__intervalConverter.toIntervalType(_tmp_4));
        final Long _tmpInterval;
        if (_cursor.isNull(_cursorIndexOfInterval)) {
          _tmpInterval = null;
        } else {
          _tmpInterval = _cursor.getLong(_cursorIndexOfInterval);
        }
        _item_1.setInterval(_tmpInterval);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item_1.setUpdateTime(_tmpUpdateTime);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item_1.setCreateTime(_tmpCreateTime);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if conversion of a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LogRecord query(final LogAction action, final LogType logType) {
    final String _sql = "select * from log_records where action = ? and log_type = ? order by update_time ASC limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The action and log type are both encoded with the same converters used on write, so the
    // equality tests compare stored ints.
    _statement.bindLong(_argIndex, __logActionConverter.toInt(action));
    _argIndex = 2;
    _statement.bindLong(_argIndex, __logTypeConverter.toInt(logType));
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_id");
      final int _cursorIndexOfStaffId = CursorUtil.getColumnIndexOrThrow(_cursor, "staff_id");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfLogLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "log_level");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final int _cursorIndexOfLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "log_type");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfIntervalType = CursorUtil.getColumnIndexOrThrow(_cursor, "interval_type");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final LogRecord _result;
      // moveToFirst is false on an empty cursor, which leads to the null result below. LIMIT 1
      // means at most one row is ever read.
      if(_cursor.moveToFirst()) {
        _result = new LogRecord();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _result.setDeviceId(_tmpDeviceId);
        final String _tmpAppPackage;
        if (_cursor.isNull(_cursorIndexOfAppPackage)) {
          _tmpAppPackage = null;
        } else {
          _tmpAppPackage = _cursor.getString(_cursorIndexOfAppPackage);
        }
        _result.setAppPackage(_tmpAppPackage);
        final Long _tmpCompanyId;
        if (_cursor.isNull(_cursorIndexOfCompanyId)) {
          _tmpCompanyId = null;
        } else {
          _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
        }
        _result.setCompanyId(_tmpCompanyId);
        final String _tmpVisitorId;
        if (_cursor.isNull(_cursorIndexOfVisitorId)) {
          _tmpVisitorId = null;
        } else {
          _tmpVisitorId = _cursor.getString(_cursorIndexOfVisitorId);
        }
        _result.setVisitorId(_tmpVisitorId);
        final Long _tmpStaffId;
        if (_cursor.isNull(_cursorIndexOfStaffId)) {
          _tmpStaffId = null;
        } else {
          _tmpStaffId = _cursor.getLong(_cursorIndexOfStaffId);
        }
        _result.setStaffId(_tmpStaffId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAction);
        final LogAction _tmpAction;
        _tmpAction = __logActionConverter.toAction(_tmp);
        _result.setAction(_tmpAction);
        final int _tmpLogLevel;
        _tmpLogLevel = _cursor.getInt(_cursorIndexOfLogLevel);
        _result.setLogLevel(_tmpLogLevel);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _result.setContent(_tmpContent);
        final String _tmpFile;
        if (_cursor.isNull(_cursorIndexOfFile)) {
          _tmpFile = null;
        } else {
          _tmpFile = _cursor.getString(_cursorIndexOfFile);
        }
        _result.setFile(_tmpFile);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLogType);
        final LogType _tmpLogType;
        _tmpLogType = __logTypeConverter.toType(_tmp_1);
        _result.setLogType(_tmpLogType);
        final boolean _tmpUploaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp_2 != 0;
        _result.setUploaded(_tmpUploaded);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIntervalType);
        _result.setIntervalType(__intervalConverter.toIntervalType(_tmp_3));
        final Long _tmpInterval;
        if (_cursor.isNull(_cursorIndexOfInterval)) {
          _tmpInterval = null;
        } else {
          _tmpInterval = _cursor.getLong(_cursorIndexOfInterval);
        }
        _result.setInterval(_tmpInterval);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
      } else {
        _result = null;
      }
      // Callers must handle null, since no match does not throw.
      return _result;
    } finally {
      // Cleanup runs even when the row had to be converted and something threw.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, since the converters are created here as fields and none has to be
  // supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
