/*
 * Stores and reads rows of the files table through Room. One insertion adapter and three reusable
 * update or delete statements are built once in the constructor, and each write method runs one of
 * them inside its own transaction. Every write binds its arguments, runs, marks success and ends
 * the transaction in a finally block, so a failing statement rolls back and any shared statement
 * is still released. load instead runs a one-off query and maps at most one row into a FileData.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.landaria.echatsdk.datalib.entity.FileData;

import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class FileDaoImpl implements FileDao {

  public final RoomDatabase db;

  public final EntityInsertionAdapter<FileData> insertFileData;

  public final SharedSQLiteStatement clearFilePathByTypeStatement;

  public final SharedSQLiteStatement deleteAllFilesStatement;

  public final SharedSQLiteStatement deleteFilesByTypeStatement;

  public FileDaoImpl(RoomDatabase __db) {
    this.db = __db;
    // Writes FileData rows with INSERT OR REPLACE, so a row that clashes on a unique key is
    // removed and the new values take its place.
    this.insertFileData = new EntityInsertionAdapter<FileData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) makes an echatId of 0 reach the table as NULL rather than the number 0; any
        // other id is written as given.
        return "INSERT OR REPLACE INTO `files` (`echatId`,`identityKey`,`url`,`filePath`,`type`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileData value) {
        // Bind positions must match the column list in createQuery: 1 echatId, 2 identityKey, 3
        // url, 4 filePath, 5 type.
        stmt.bindLong(1, value.getEchatId());
        // A null string is bound as SQL NULL rather than as text.
        if (value.getIdentityKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIdentityKey());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilePath());
        }
        stmt.bindLong(5, value.getType());
      }
    };
    // Sets filePath to NULL for every row of one type but keeps the rows and their url.
    this.clearFilePathByTypeStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE files SET filePath = null WHERE type = ?";
        return _query;
      }
    };
    this.deleteAllFilesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from files";
        return _query;
      }
    };
    // Removes only rows of the given type, unlike deleteAllFilesStatement, which empties the
    // table.
    this.deleteFilesByTypeStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from files WHERE type = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertFile(final FileData fileData) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertFileData.insert(fileData);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertFiles(final List<FileData> fileDatas) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The whole list is written in one transaction, so if any row fails none of the list is
      // kept.
      insertFileData.insert(fileDatas);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public FileData load(final String identityKey) {
    final String _sql = "SELECT * from files where identityKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, and since identityKey = NULL is never true in SQL, the query then
    // finds no row and the method returns null.
    if (identityKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identityKey);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are looked up by name, so the mapping does not depend on column order in
      // SELECT *; a missing column throws.
      final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
      final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final FileData _result;
      // Only the first matching row is read; if several rows share the key, which comes first is
      // not fixed because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new FileData();
        final int _tmpEchatId;
        _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
        _result.setEchatId(_tmpEchatId);
        final String _tmpIdentityKey;
        if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
          _tmpIdentityKey = null;
        } else {
          _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
        }
        _result.setIdentityKey(_tmpIdentityKey);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _result.setUrl(_tmpUrl);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clearFilePaths(final int type) {
    db.assertNotSuspendingTransaction();
    // The bound type replaces any earlier argument on the shared statement, and release in finally
    // hands it back for the next caller.
    final SupportSQLiteStatement _stmt = clearFilePathByTypeStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, type);
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      clearFilePathByTypeStatement.release(_stmt);
    }
  }

  @Override
  public void deleteFilesByType(final int type) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteFilesByTypeStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, type);
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteFilesByTypeStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAllFiles() {
    db.assertNotSuspendingTransaction();
    // No argument is bound, so every row in the table is deleted.
    final SupportSQLiteStatement _stmt = deleteAllFilesStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteAllFilesStatement.release(_stmt);
    }
  }

  /**
   * No type converters are needed because every bound and read column is a plain string or
   * integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
