/*
 * Stores ConfigMessage rows in the configs table of a Room database. The constructor builds three
 * statement adapters once: insert-or-replace, delete by echatId and update by echatId. It also
 * builds a shared "delete from configs" statement. Each write runs in its own transaction, which
 * commits only if no exception is thrown before setTransactionSuccessful. Reads bind their
 * nullable arguments, run a SELECT and map each cursor row back to a ConfigMessage, turning the
 * data column from JSON text into a map through MapJsonUtils. getForwardLive returns LiveData that
 * reruns its query whenever the configs table is written.
 */
package com.landaria.echatsdk.sdk.pro;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.landaria.echatsdk.datalib.entity.ConfigMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class ConfigMessageDaoImpl implements ConfigDao {
  /**
   * The database that every statement is compiled against and every transaction is opened on; all
   * adapters share it.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<ConfigMessage> insertAdapter;

  public final EntityDeletionOrUpdateAdapter<ConfigMessage> deleteAdapter;

  public final EntityDeletionOrUpdateAdapter<ConfigMessage> updateAdapter;

  public final SharedSQLiteStatement clearAllStatement;

  public ConfigMessageDaoImpl(RoomDatabase db) {
    this.__db = db;
    // Binds the nine columns in the same order as the INSERT column list. Nullable object fields
    // bind SQL NULL, and the data map is stored as JSON text.
    this.insertAdapter = new EntityInsertionAdapter<ConfigMessage>(db) {
      @Override
      public void bind(SupportSQLiteStatement statement, ConfigMessage entity) {
        // The query wraps this value in nullif(?, 0), so an echatId of 0 is inserted as NULL and
        // SQLite assigns the key. A non-zero echatId targets that exact row.
        statement.bindLong(1, entity.getEchatId());
        if (entity.getVisitorId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getVisitorId());
        }
        if (entity.getCompanyId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getCompanyId());
        }
        // The same helper pair is used on the read side, where parseMap turns this text back into
        // the map.
        String _tmp = MapJsonUtils.toJsonString(entity.getData());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        if (entity.getMt() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMt());
        }
        // These four values bind directly as numbers, with no null check.
        statement.bindLong(6, entity.getIsForward());
        statement.bindLong(7, entity.getIsPublic());
        statement.bindLong(8, entity.getUpdateTime());
        statement.bindLong(9, entity.getCreateTime());
      }

      @Override
      public String createQuery() {
        // OR REPLACE makes a row whose key clashes with an existing one replace that row instead
        // of failing the insert.
        return "INSERT OR REPLACE INTO `configs` (`echatId`,`visitorId`,`companyId`,`data`,`mt`,`isForward`,`isPublic`,`updateTime`,`createTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }
    };
    // Deletes match on echatId alone; every other field of the passed entity is ignored.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ConfigMessage>(db) {
      @Override
      public void bind(SupportSQLiteStatement statement, ConfigMessage entity) {
        statement.bindLong(1, entity.getEchatId());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `configs` WHERE `echatId` = ?";
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ConfigMessage>(db) {
      @Override
      public void bind(SupportSQLiteStatement statement, ConfigMessage entity) {
        // Parameters 1 to 9 are the SET values and parameter 10 is the WHERE key. Both come from
        // the same echatId, so an update rewrites a row in place and never moves it to another id.
        statement.bindLong(1, entity.getEchatId());
        if (entity.getVisitorId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getVisitorId());
        }
        if (entity.getCompanyId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getCompanyId());
        }
        String _tmp = MapJsonUtils.toJsonString(entity.getData());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        if (entity.getMt() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMt());
        }
        statement.bindLong(6, entity.getIsForward());
        statement.bindLong(7, entity.getIsPublic());
        statement.bindLong(8, entity.getUpdateTime());
        statement.bindLong(9, entity.getCreateTime());
        statement.bindLong(10, entity.getEchatId());
      }

      @Override
      public String createQuery() {
        // UPDATE OR ABORT fails the statement on a constraint conflict. The exception then skips
        // setTransactionSuccessful, so endTransaction rolls the change back.
        return "UPDATE OR ABORT `configs` SET `echatId` = ?,`visitorId` = ?,`companyId` = ?,`data` = ?,`mt` = ?,`isForward` = ?,`isPublic` = ?,`updateTime` = ?,`createTime` = ? WHERE `echatId` = ?";
      }
    };
    // One compiled delete statement is reused by deleteAll. Every acquire must be paired with a
    // release so the statement can be handed out again.
    this.clearAllStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String query = "delete from configs";
        return query;
      }
    };
  }

  /**
   * Runs the keyed update in its own transaction. If handle throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back.
   */
  @Override
  public void update(final ConfigMessage message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      updateAdapter.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * An entity with echatId 0 becomes a new row; a matching non-zero echatId replaces the stored
   * row wholesale.
   */
  @Override
  public void insertOrReplace(final ConfigMessage configMessage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      insertAdapter.insert(configMessage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows that matched the entity's echatId, so 0 means nothing was stored
   * under that id.
   */
  @Override
  public int delete(final ConfigMessage message) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=deleteAdapter.handle(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns LiveData of this visitor's rows that belong to the given company or are public, and
   * whose isForward is 0. Room runs the query when the LiveData is observed and again whenever a
   * write invalidates configs.
   */
  @Override
  public LiveData<List<ConfigMessage>> getForwardLive(final String visitorId,
      final Long companyId) {
    // The parentheses matter. Without them, AND binds tighter than OR, and public rows of every
    // visitor would pass the filter.
    final String _sql = "SELECT * FROM configs WHERE visitorId = ? and (companyId = ? or isPublic = 1) and isForward == 0";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // SQL treats NULL = value as unknown. A null visitorId therefore yields no rows, and a null
    // companyId still yields the visitor's public rows.
    if (visitorId == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, visitorId);
    }
    _argIndex = 2;
    if (companyId == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindLong(_argIndex, companyId);
    }
    // The table name list tells the invalidation tracker which writes trigger a rerun. The false
    // argument runs the query outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"configs"}, false, new Callable<List<ConfigMessage>>() {
      @Override
      public List<ConfigMessage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
          final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
          final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
          final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
          final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          // The list is presized from the cursor count. An empty result gives an empty list, not
          // null.
          final List<ConfigMessage> _result = new ArrayList<ConfigMessage>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ConfigMessage _item;
            _item = new ConfigMessage();
            final int _tmpEchatId;
            _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
            _item.setEchatId(_tmpEchatId);
            final String _tmpVisitorId;
            if (_cursor.isNull(_cursorIndexOfVisitorId)) {
              _tmpVisitorId = null;
            } else {
              _tmpVisitorId = _cursor.getString(_cursorIndexOfVisitorId);
            }
            _item.setVisitorId(_tmpVisitorId);
            final Long _tmpCompanyId;
            if (_cursor.isNull(_cursorIndexOfCompanyId)) {
              _tmpCompanyId = null;
            } else {
              _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
            }
            _item.setCompanyId(_tmpCompanyId);
            final Map<String, Object> _tmpData;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfData);
            }
            // The stored JSON text, or null for a NULL column, is handed to the same MapJsonUtils
            // that serialised it on write.
            _tmpData = MapJsonUtils.parseMap(_tmp);
            _item.setData(_tmpData);
            final String _tmpMt;
            if (_cursor.isNull(_cursorIndexOfMt)) {
              _tmpMt = null;
            } else {
              _tmpMt = _cursor.getString(_cursorIndexOfMt);
            }
            _item.setMt(_tmpMt);
            final int _tmpIsForward;
            _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
            _item.setIsForward(_tmpIsForward);
            final int _tmpIsPublic;
            _tmpIsPublic = _cursor.getInt(_cursorIndexOfIsPublic);
            _item.setIsPublic(_tmpIsPublic);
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
          _cursor.close();
        }
      }

      // The bound statement is released only when the callable is finalized, because each rerun of
      // the LiveData query needs it again.
      @Override
      public void finalize() {
        statement.release();
      }
    });
  }

  /**
   * Updates every entity in one transaction, so either all updates commit or, on any exception,
   * none do.
   */
  @Override
  public void update(final List<ConfigMessage> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      updateAdapter.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sums the per-entity delete counts in one transaction. For example, three messages of which one
   * has no stored row return 2.
   */
  @Override
  public int delete(final List<ConfigMessage> messages) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=deleteAdapter.handleMultiple(messages);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reports that no auto-migration specs are supplied.
   */
  public static List<Class<?>> getAutoMigrationSpecs() {
    return Collections.emptyList();
  }

  /**
   * Reads every row, with no filter or order, on the calling thread. The cursor and statement are
   * freed in finally even if mapping throws.
   */
  @Override
  public List<ConfigMessage> getAll() {
    final String _sql = "select * from configs";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, statement, false, null);
    try {
      final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
      final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
      final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final List<ConfigMessage> _result = new ArrayList<ConfigMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ConfigMessage _item;
        _item = new ConfigMessage();
        final int _tmpEchatId;
        _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
        _item.setEchatId(_tmpEchatId);
        final String _tmpVisitorId;
        if (_cursor.isNull(_cursorIndexOfVisitorId)) {
          _tmpVisitorId = null;
        } else {
          _tmpVisitorId = _cursor.getString(_cursorIndexOfVisitorId);
        }
        _item.setVisitorId(_tmpVisitorId);
        final Long _tmpCompanyId;
        if (_cursor.isNull(_cursorIndexOfCompanyId)) {
          _tmpCompanyId = null;
        } else {
          _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
        }
        _item.setCompanyId(_tmpCompanyId);
        final Map<String, Object> _tmpData;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfData);
        }
        _tmpData = MapJsonUtils.parseMap(_tmp);
        _item.setData(_tmpData);
        final String _tmpMt;
        if (_cursor.isNull(_cursorIndexOfMt)) {
          _tmpMt = null;
        } else {
          _tmpMt = _cursor.getString(_cursorIndexOfMt);
        }
        _item.setMt(_tmpMt);
        final int _tmpIsForward;
        _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
        _item.setIsForward(_tmpIsForward);
        final int _tmpIsPublic;
        _tmpIsPublic = _cursor.getInt(_cursorIndexOfIsPublic);
        _item.setIsPublic(_tmpIsPublic);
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
      _cursor.close();
      statement.release();
    }
  }

  /**
   * Empties the table inside a transaction. The shared statement is released only after the
   * transaction ends, so it can be acquired again.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = clearAllStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      clearAllStatement.release(_stmt);
    }
  }

  /**
   * Uses the same visitor and company-or-public filter as getForwardLive but keeps rows whatever
   * their isForward value. Results come newest createTime first, and the query runs once on the
   * calling thread.
   */
  @Override
  public List<ConfigMessage> getByVisitorAndCompany(final String visitorId,
      final Long companyId) {
    final String _sql = "SELECT * FROM configs WHERE visitorId = ? and (companyId = ? or isPublic = 1) order by createTime DESC";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (visitorId == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, visitorId);
    }
    _argIndex = 2;
    if (companyId == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindLong(_argIndex, companyId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, statement, false, null);
    try {
      final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
      final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
      final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final List<ConfigMessage> _result = new ArrayList<ConfigMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ConfigMessage _item;
        _item = new ConfigMessage();
        final int _tmpEchatId;
        _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
        _item.setEchatId(_tmpEchatId);
        final String _tmpVisitorId;
        if (_cursor.isNull(_cursorIndexOfVisitorId)) {
          _tmpVisitorId = null;
        } else {
          _tmpVisitorId = _cursor.getString(_cursorIndexOfVisitorId);
        }
        _item.setVisitorId(_tmpVisitorId);
        final Long _tmpCompanyId;
        if (_cursor.isNull(_cursorIndexOfCompanyId)) {
          _tmpCompanyId = null;
        } else {
          _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
        }
        _item.setCompanyId(_tmpCompanyId);
        final Map<String, Object> _tmpData;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfData);
        }
        _tmpData = MapJsonUtils.parseMap(_tmp);
        _item.setData(_tmpData);
        final String _tmpMt;
        if (_cursor.isNull(_cursorIndexOfMt)) {
          _tmpMt = null;
        } else {
          _tmpMt = _cursor.getString(_cursorIndexOfMt);
        }
        _item.setMt(_tmpMt);
        final int _tmpIsForward;
        _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
        _item.setIsForward(_tmpIsForward);
        final int _tmpIsPublic;
        _tmpIsPublic = _cursor.getInt(_cursorIndexOfIsPublic);
        _item.setIsPublic(_tmpIsPublic);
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
      _cursor.close();
      statement.release();
    }
  }

  /**
   * Matches visitor, company and mt exactly, newest first. Unlike the other filtered reads, public
   * rows of other companies are excluded, and any null argument matches nothing.
   */
  @Override
  public List<ConfigMessage> getByVisitorCompanyMt(final String visitorId, final Long companyId,
      final String mt) {
    final String _sql = "SELECT * FROM configs WHERE visitorId = ? and companyId = ? and mt = ? order by createTime DESC";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (visitorId == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, visitorId);
    }
    _argIndex = 2;
    if (companyId == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindLong(_argIndex, companyId);
    }
    _argIndex = 3;
    if (mt == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, mt);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, statement, false, null);
    try {
      final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
      final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
      final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final List<ConfigMessage> _result = new ArrayList<ConfigMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ConfigMessage _item;
        _item = new ConfigMessage();
        final int _tmpEchatId;
        _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
        _item.setEchatId(_tmpEchatId);
        final String _tmpVisitorId;
        if (_cursor.isNull(_cursorIndexOfVisitorId)) {
          _tmpVisitorId = null;
        } else {
          _tmpVisitorId = _cursor.getString(_cursorIndexOfVisitorId);
        }
        _item.setVisitorId(_tmpVisitorId);
        final Long _tmpCompanyId;
        if (_cursor.isNull(_cursorIndexOfCompanyId)) {
          _tmpCompanyId = null;
        } else {
          _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
        }
        _item.setCompanyId(_tmpCompanyId);
        final Map<String, Object> _tmpData;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfData);
        }
        _tmpData = MapJsonUtils.parseMap(_tmp);
        _item.setData(_tmpData);
        final String _tmpMt;
        if (_cursor.isNull(_cursorIndexOfMt)) {
          _tmpMt = null;
        } else {
          _tmpMt = _cursor.getString(_cursorIndexOfMt);
        }
        _item.setMt(_tmpMt);
        final int _tmpIsForward;
        _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
        _item.setIsForward(_tmpIsForward);
        final int _tmpIsPublic;
        _tmpIsPublic = _cursor.getInt(_cursorIndexOfIsPublic);
        _item.setIsPublic(_tmpIsPublic);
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
      _cursor.close();
      statement.release();
    }
  }

  /**
   * Returns every row for the visitor regardless of company, public flag or forward state, with no
   * ORDER BY.
   */
  @Override
  public List<ConfigMessage> getByVisitor(final String visitorId) {
    final String _sql = "SELECT * FROM configs WHERE visitorId = ?";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (visitorId == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, visitorId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, statement, false, null);
    try {
      final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
      final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
      final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final List<ConfigMessage> _result = new ArrayList<ConfigMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ConfigMessage _item;
        _item = new ConfigMessage();
        final int _tmpEchatId;
        _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
        _item.setEchatId(_tmpEchatId);
        final String _tmpVisitorId;
        if (_cursor.isNull(_cursorIndexOfVisitorId)) {
          _tmpVisitorId = null;
        } else {
          _tmpVisitorId = _cursor.getString(_cursorIndexOfVisitorId);
        }
        _item.setVisitorId(_tmpVisitorId);
        final Long _tmpCompanyId;
        if (_cursor.isNull(_cursorIndexOfCompanyId)) {
          _tmpCompanyId = null;
        } else {
          _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
        }
        _item.setCompanyId(_tmpCompanyId);
        final Map<String, Object> _tmpData;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfData);
        }
        _tmpData = MapJsonUtils.parseMap(_tmp);
        _item.setData(_tmpData);
        final String _tmpMt;
        if (_cursor.isNull(_cursorIndexOfMt)) {
          _tmpMt = null;
        } else {
          _tmpMt = _cursor.getString(_cursorIndexOfMt);
        }
        _item.setMt(_tmpMt);
        final int _tmpIsForward;
        _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
        _item.setIsForward(_tmpIsForward);
        final int _tmpIsPublic;
        _tmpIsPublic = _cursor.getInt(_cursorIndexOfIsPublic);
        _item.setIsPublic(_tmpIsPublic);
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
      _cursor.close();
      statement.release();
    }
  }

  /**
   * Sets isForward on each row whose echatId is in the list and returns the count of rows changed.
   * The IN clause gets one placeholder per id, so the SQL is built and compiled on every call.
   * Example: ids [4, 9] give "... WHERE echatId in (?,?)" with isForward at index 1, 4 at index 2
   * and 9 at index 3.
   */
  @Override
  public int updateForward(final int isForward, final List<Long> echatIdList) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE configs SET isForward = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE echatId in (");
    final int _inputSize = echatIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, isForward);
    _argIndex = 2;
    for (Long _item : echatIdList) {
      // A null id binds NULL, which equals no key, so it matches no row.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // The count includes every matched row, even one whose isForward already held the same
      // value.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
