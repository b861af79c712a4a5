/*
 * Reads and writes chat rows through Room's helpers. Single-row writes use an insertion adapter
 * that replaces rows on conflict and delete and update adapters keyed by echatId. Fixed-shape
 * updates use shared statements prepared once and lent out per call, and statements for id lists
 * are built fresh each call. Every write first asserts that no suspending transaction is open and
 * then runs in its own transaction, which commits only if setTransactionSuccessful is reached.
 * Reads turn each row into a Chat through __readChat, and the two LiveData queries run again
 * whenever Room reports that the chats table changed.
 */
package com.landaria.echatsdk.sdk.pro;

import android.database.Cursor;

import androidx.annotation.Nullable;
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

import com.landaria.echatsdk.datalib.entity.Chat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style implementation of ChatDao for the chats table. Several queries name their
 * placeholders in another order than the method's parameters, so every bind follows the SQL.
 */
@SuppressWarnings("unchecked")
public final class ChatDaoImpl implements ChatDao {
  /**
   * Database that every statement compiles against and whose transactions wrap each write.
   */
  public final RoomDatabase __db;

  /**
   * Writes whole Chat rows with INSERT OR REPLACE, so a row that conflicts with an existing key
   * replaces it instead of failing.
   */
  public final EntityInsertionAdapter<Chat> __insertionAdapterOfChat;

  /**
   * Deletes by echatId alone; the other fields of the Chat passed in play no part.
   */
  public final EntityDeletionOrUpdateAdapter<Chat> __deletionAdapterOfChat;

  /**
   * Rewrites every column of the row whose echatId matches the Chat's own.
   */
  public final EntityDeletionOrUpdateAdapter<Chat> __updateAdapterOfChat;

  /**
   * Each SharedSQLiteStatement compiles its SQL once; acquire lends out the compiled statement and
   * release hands it back for the next call.
   */
  public final SharedSQLiteStatement __preparedStmtOfResetUnreadCount;

  public final SharedSQLiteStatement __preparedStmtOfAddUnreadCount;

  public final SharedSQLiteStatement __preparedStmtOfAddUnreadAndLastMessage;

  public final SharedSQLiteStatement __preparedStmtOfUpdateChatStatus;

  public final SharedSQLiteStatement __preparedStmtOfClearChatStatus;

  public final SharedSQLiteStatement __preparedStmtOfClearUnreadCount;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllChats;

  public final SharedSQLiteStatement __preparedStmtOfHideChat;

  public final SharedSQLiteStatement __preparedStmtOfHideChatsForVisitor;

  public final SharedSQLiteStatement __preparedStmtOfUpdateMinMid;

  public ChatDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChat = new EntityInsertionAdapter<Chat>(__db) {
      @Override
      public String createQuery() {
        // nullif writes an echatId of 0 as NULL rather than 0. The other eighteen placeholders
        // take the columns in the order they are listed.
        return "INSERT OR REPLACE INTO `chats` (`echatId`,`visitorId`,`talkId`,`companyId`,`unreadCount`,`staffId`,`chatStatus`,`status`,`canChatNow`,`talkType`,`lastMessage`,`icon`,`title`,`top`,`hide`,`need_sync`,`min_mid`,`updateTime`,`createTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat value) {
        // Bind indexes follow the column list, from 1 to 19. Primitive getters are bound directly,
        // and object fields that may be null are bound as NULL.
        stmt.bindLong(1, value.getEchatId());
        if (value.getVisitorId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVisitorId());
        }
        if (value.getTalkId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTalkId());
        }
        // companyId is an object type here, so a Chat without a company stores NULL instead of 0.
        if (value.getCompanyId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCompanyId());
        }
        stmt.bindLong(5, value.getUnreadCount());
        stmt.bindLong(6, value.getStaffId());
        stmt.bindLong(7, value.getChatStatus());
        stmt.bindLong(8, value.getStatus());
        stmt.bindLong(9, value.getCanChatNow());
        stmt.bindLong(10, value.getTalkType());
        if (value.getLastMessage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLastMessage());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIcon());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTitle());
        }
        stmt.bindLong(14, value.getTop());
        stmt.bindLong(15, value.getHide());
        stmt.bindLong(16, value.getNeedSync());
        stmt.bindLong(17, value.getMinMid());
        stmt.bindLong(18, value.getUpdateTime());
        stmt.bindLong(19, value.getCreateTime());
      }
    };
    this.__deletionAdapterOfChat = new EntityDeletionOrUpdateAdapter<Chat>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `chats` WHERE `echatId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat value) {
        stmt.bindLong(1, value.getEchatId());
      }
    };
    this.__updateAdapterOfChat = new EntityDeletionOrUpdateAdapter<Chat>(__db) {
      @Override
      public String createQuery() {
        // echatId appears both in SET and in WHERE. UPDATE OR ABORT stops the statement on a
        // constraint conflict, so the exception reaches the caller and the transaction rolls back.
        return "UPDATE OR ABORT `chats` SET `echatId` = ?,`visitorId` = ?,`talkId` = ?,`companyId` = ?,`unreadCount` = ?,`staffId` = ?,`chatStatus` = ?,`status` = ?,`canChatNow` = ?,`talkType` = ?,`lastMessage` = ?,`icon` = ?,`title` = ?,`top` = ?,`hide` = ?,`need_sync` = ?,`min_mid` = ?,`updateTime` = ?,`createTime` = ? WHERE `echatId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat value) {
        stmt.bindLong(1, value.getEchatId());
        if (value.getVisitorId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVisitorId());
        }
        if (value.getTalkId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTalkId());
        }
        if (value.getCompanyId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCompanyId());
        }
        stmt.bindLong(5, value.getUnreadCount());
        stmt.bindLong(6, value.getStaffId());
        stmt.bindLong(7, value.getChatStatus());
        stmt.bindLong(8, value.getStatus());
        stmt.bindLong(9, value.getCanChatNow());
        stmt.bindLong(10, value.getTalkType());
        if (value.getLastMessage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLastMessage());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIcon());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTitle());
        }
        stmt.bindLong(14, value.getTop());
        stmt.bindLong(15, value.getHide());
        stmt.bindLong(16, value.getNeedSync());
        stmt.bindLong(17, value.getMinMid());
        stmt.bindLong(18, value.getUpdateTime());
        stmt.bindLong(19, value.getCreateTime());
        // The WHERE placeholder gets the same echatId as placeholder 1, so the key never changes.
        // A Chat whose echatId matches no row updates nothing and raises no error.
        stmt.bindLong(20, value.getEchatId());
      }
    };
    this.__preparedStmtOfResetUnreadCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chats SET unreadCount = 0 WHERE visitorId = ? AND companyId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfAddUnreadCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Adds rather than sets: with a stored count of 3 and count 2 the row ends at 5. A
        // negative count lowers the number.
        final String _query = "UPDATE chats SET unreadCount = unreadCount + ? WHERE visitorId = ? AND companyId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfAddUnreadAndLastMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Raises the unread count and replaces the last message and updateTime in one statement. A
        // count of 0 only refreshes the last message and its time.
        final String _query = "UPDATE chats SET unreadCount = unreadCount + ?, lastMessage = ?, updateTime = ? WHERE visitorId = ? AND companyId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChatStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chats SET chatStatus = ?  WHERE visitorId = ? AND companyId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearChatStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it touches every visitor's rows. The CASE leaves a status of 0
        // as it is and sets any other status to 0.
        final String _query = "UPDATE chats SET chatStatus = CASE WHEN chatStatus != 0 THEN 0 ELSE chatStatus END";
        return _query;
      }
    };
    this.__preparedStmtOfClearUnreadCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only counts of 0 or more are reset; a negative count is kept. For example, 7 becomes 0
        // and -1 stays -1.
        final String _query = "UPDATE chats SET unreadCount = CASE WHEN unreadCount >= 0 THEN 0 ELSE unreadCount END where visitorId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllChats = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the rows of all visitors, not only the current one.
        final String _query = "delete from chats";
        return _query;
      }
    };
    this.__preparedStmtOfHideChat = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chats SET hide = ? WHERE visitorId = ? AND companyId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfHideChatsForVisitor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chats SET hide = ? WHERE visitorId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMinMid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chats SET min_mid = ? WHERE visitorId = ? AND companyId = ?";
        return _query;
      }
    };
  }

  @Override
  public Long insertChat(final Chat chat) {
    // Fails fast if the call happens inside a suspending transaction, before any statement runs.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id. Because the write is wrapped in a transaction, an exception here
      // leaves the table unchanged.
      final long _result = __insertionAdapterOfChat.insertAndReturnId(chat);
      // Marking success before the finally block is what makes endTransaction commit. If this line
      // is never reached, endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertChats(final List<Chat> chats) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every chat is written inside one transaction, so if any insert fails, none of them stays.
      final List<Long> _result = __insertionAdapterOfChat.insertAndReturnIdsList(chats);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateChat(final Chat chat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of rows updated is dropped; callers cannot tell whether a matching row existed.
      __updateAdapterOfChat.handle(chat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateChats(final List<Chat> chats) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChat.handleMultiple(chats);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteChat(final Chat chat) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The result is the number of rows deleted: 0 when no row has the Chat's echatId.
      _total += __deletionAdapterOfChat.handle(chat);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteChats(final List<Chat> chats) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All the deletes share one transaction and stand or fall together.
      __deletionAdapterOfChat.handleMultiple(chats);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void resetUnreadCount(@Nullable final String visitorId, final long companyId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction opens and released in the finally
    // block, after endTransaction, so it goes back to the pool even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetUnreadCount.acquire();
    // A null visitorId binds NULL, and visitorId = NULL is never true in SQL, so a null visitorId
    // matches no row.
    if (visitorId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, visitorId);
    }
    _stmt.bindLong(2, companyId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetUnreadCount.release(_stmt);
    }
  }

  @Override
  public void addUnreadCount(@Nullable final String visitorId, final long companyId, final int count) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddUnreadCount.acquire();
    // Placeholder 1 is the count, because the SQL names the increment before the WHERE columns.
    _stmt.bindLong(1, count);
    if (visitorId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, visitorId);
    }
    _stmt.bindLong(3, companyId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfAddUnreadCount.release(_stmt);
    }
  }

  /**
   * Touches only an existing row for this visitor and company; if there is none, nothing is
   * inserted and the message is lost.
   */
  @Override
  public void addUnreadAndLastMessage(@Nullable final String visitorId, final long companyId, final int count,
      final String message, final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddUnreadAndLastMessage.acquire();
    // Binds in the order the SQL names its placeholders: count, message, timestamp, visitorId,
    // companyId. This differs from the parameter order.
    _stmt.bindLong(1, count);
    if (message == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, message);
    }
    _stmt.bindLong(3, timestamp);
    if (visitorId == null) {
      _stmt.bindNull(4);
    } else {
      _stmt.bindString(4, visitorId);
    }
    _stmt.bindLong(5, companyId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfAddUnreadAndLastMessage.release(_stmt);
    }
  }

  @Override
  public void updateChatStatus(@Nullable final String visitorId, final long companyId, final int chatStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChatStatus.acquire();
    // The new status takes placeholder 1, ahead of the visitor and company in the WHERE clause.
    _stmt.bindLong(1, chatStatus);
    if (visitorId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, visitorId);
    }
    _stmt.bindLong(3, companyId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateChatStatus.release(_stmt);
    }
  }

  @Override
  public void clearChatStatus() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearChatStatus.acquire();
    __db.beginTransaction();
    try {
      // The statement has no placeholders, so it runs without any binding.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearChatStatus.release(_stmt);
    }
  }

  @Override
  public void clearUnreadCount(@Nullable final String visitorId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearUnreadCount.acquire();
    if (visitorId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, visitorId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearUnreadCount.release(_stmt);
    }
  }

  @Override
  public void deleteAllChats() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllChats.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllChats.release(_stmt);
    }
  }

  @Override
  public void hideChat(@Nullable final String visitorId, final long companyId, final int hide) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfHideChat.acquire();
    // hide is bound first because the SQL sets it before the WHERE columns.
    _stmt.bindLong(1, hide);
    if (visitorId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, visitorId);
    }
    _stmt.bindLong(3, companyId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfHideChat.release(_stmt);
    }
  }

  @Override
  public int hideChatsForVisitor(@Nullable final String visitorId, final int hide) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfHideChatsForVisitor.acquire();
    _stmt.bindLong(1, hide);
    if (visitorId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, visitorId);
    }
    __db.beginTransaction();
    try {
      // Returns how many of the visitor's rows were changed, 0 when the visitor has none.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfHideChatsForVisitor.release(_stmt);
    }
  }

  @Override
  public void updateMinMid(@Nullable final String visitorId, final long companyId, final long minMid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMinMid.acquire();
    // Overwrites min_mid whether the new value is larger or smaller than the stored one.
    _stmt.bindLong(1, minMid);
    if (visitorId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, visitorId);
    }
    _stmt.bindLong(3, companyId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMinMid.release(_stmt);
    }
  }

  /**
   * companyIds must not be null, since its size sets the number of placeholders.
   */
  @Override
  public void resetChatStatusExcept(@Nullable final String visitorId, final List<Long> companyIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE chats SET chatStatus = 0 WHERE visitorId = ? AND companyId not in (");
    // The statement is compiled on each call because the number of placeholders follows the list
    // size. With three ids the SQL ends in not in (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, companyIds.size());
    _stringBuilder.append(") ");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    if (visitorId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, visitorId);
    }
    // The ids start at placeholder 2 because visitorId took 1. Three ids therefore bind to
    // placeholders 2, 3 and 4.
    __bindIds(_stmt, 2, companyIds);
    __executeInTransaction(_stmt);
  }

  @Override
  public void updateSyncForCompanies(@Nullable final String visitorId, final int needSync,
      final List<Long> companyIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Unlike the other two list updates, this one uses in, so only the listed companies get the
    // new need_sync.
    _stringBuilder.append("UPDATE chats SET need_sync = ? WHERE visitorId = ? AND companyId in (");
    StringUtil.appendPlaceholders(_stringBuilder, companyIds.size());
    _stringBuilder.append(") ");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    _stmt.bindLong(1, needSync);
    if (visitorId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, visitorId);
    }
    // needSync and visitorId take placeholders 1 and 2, so the ids start at 3.
    __bindIds(_stmt, 3, companyIds);
    __executeInTransaction(_stmt);
  }

  @Override
  public void updateChatStatusAndSync(@Nullable final String visitorId, final int chatStatus,
      final int needSync, final long minMid, final List<Long> excludeCompanyIdList) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Sets status, sync flag and min_mid at once on every chat of the visitor except the listed
    // companies.
    _stringBuilder.append("UPDATE chats SET chatStatus = ?, need_sync = ?, min_mid = ? WHERE visitorId = ? AND companyId not in (");
    StringUtil.appendPlaceholders(_stringBuilder, excludeCompanyIdList.size());
    _stringBuilder.append(") ");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    _stmt.bindLong(1, chatStatus);
    _stmt.bindLong(2, needSync);
    _stmt.bindLong(3, minMid);
    if (visitorId == null) {
      _stmt.bindNull(4);
    } else {
      _stmt.bindString(4, visitorId);
    }
    // The three SET values and visitorId fill placeholders 1 to 4, so the excluded ids start at 5.
    __bindIds(_stmt, 5, excludeCompanyIdList);
    __executeInTransaction(_stmt);
  }

  @Override
  public List<Chat> getChatsByVisitor(@Nullable final String visitorId) {
    final String _sql = "SELECT * FROM chats WHERE visitorId = ? ";
    // Takes a pooled query object sized for one argument. The finally block releases it back to
    // the pool after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (visitorId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, visitorId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied into memory (false) and has no cancellation signal (null), so it
    // must be closed here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readChats(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Chat getChatById(final Integer echatId) {
    final String _sql = "SELECT * FROM chats WHERE echatId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (echatId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, echatId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Returns null when no row has this echatId.
      return _cursor.moveToFirst() ? __readChat(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getUnreadCount(@Nullable final String visitorId, final long companyId) {
    // companyId is bound at 1 and visitorId at 2, because this SQL names company first.
    final String _sql = "SELECT unreadCount from chats WHERE companyId = ? and visitorId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, companyId);
    if (visitorId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, visitorId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Returns 0 when the visitor has no row for this company.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Chat getChatByVisitorAndCompany(@Nullable final String visitorId, final long companyId) {
    // Several rows may share a visitor and company. Only the first row in order is returned:
    // latest createTime, with updateTime breaking ties.
    final String _sql = "SELECT * FROM chats WHERE visitorId = ? and companyId = ? ORDER BY createTime DESC, updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (visitorId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, visitorId);
    }
    _statement.bindLong(2, companyId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __readChat(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Chat> getAllChats() {
    final String _sql = "SELECT * FROM chats ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readChats(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Chat> getActiveChats() {
    // Has no visitor filter, so it returns the active chats of every visitor stored.
    final String _sql = "SELECT * FROM chats WHERE chatStatus != 0 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readChats(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Chat> getActiveChatsByVisitor(@Nullable final String visitorId) {
    final String _sql = "SELECT * FROM chats WHERE chatStatus != 0 and visitorId = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (visitorId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, visitorId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readChats(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Chat> getChatListByVisitorAndCompany(@Nullable final String visitorId, final long companyId) {
    // Returns every row for the pair, newest createTime first, where getChatByVisitorAndCompany
    // keeps only the first.
    final String _sql = "SELECT * FROM chats WHERE visitorId = ? and companyId = ? ORDER BY createTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (visitorId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, visitorId);
    }
    _statement.bindLong(2, companyId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readChats(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Chat> getChatsNeedSync(@Nullable final String visitorId, final int needSync) {
    // Chats with the given need_sync value, newest first, in the same order as
    // getChatByVisitorAndCompany.
    final String _sql = "SELECT * FROM chats WHERE visitorId = ? and need_sync = ? ORDER BY createTime DESC, updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (visitorId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, visitorId);
    }
    _statement.bindLong(2, needSync);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readChats(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getTotalUnreadCount(@Nullable final String visitorId) {
    // sum always yields exactly one row, and negative counts lower the total. For example, counts
    // 3, 2 and -1 give 4.
    final String _sql = "SELECT sum(unreadCount) FROM chats WHERE visitorId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (visitorId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, visitorId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Integer> getUnreadCountLiveData(@Nullable final String visitorId) {
    final String _sql = "SELECT sum(unreadCount) FROM chats WHERE visitorId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (visitorId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, visitorId);
    }
    // Room runs the Callable again each time the chats table is invalidated and the LiveData is
    // observed. false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"chats"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Yields null instead of 0 when the visitor has no rows, because sum over no rows is
          // NULL.
          return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : null;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query lives as long as the Callable, so it is released only when the Callable
        // is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Chat>> getVisibleChatsLiveData(@Nullable final String visitorId) {
    // hide == 0 leaves out hidden chats. Rows with a higher top value come first, and within the
    // same top value the most recently updated comes first.
    final String _sql = "SELECT * FROM chats WHERE hide == 0 and visitorId = ? ORDER BY top DESC, updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (visitorId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, visitorId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"chats"}, false, new Callable<List<Chat>>() {
      @Override
      public List<Chat> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readChats(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Binds the ids in list order from _argIndex upward. A null id binds NULL, and a NULL inside a
   * not in list makes the condition NULL for every row, so such an update changes nothing.
   */
  private void __bindIds(final SupportSQLiteStatement _stmt, int _argIndex, final List<Long> ids) {
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
  }

  private void __executeInTransaction(final SupportSQLiteStatement _stmt) {
    // Commits only if executeUpdateDelete returns normally; an exception rolls the statement back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private static List<Chat> __readChats(final Cursor _cursor) {
    // The list is sized from the row count up front. The loop relies on the cursor starting before
    // the first row, as a fresh query cursor does.
    final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      _result.add(__readChat(_cursor));
    }
    return _result;
  }

  /**
   * Maps the cursor's current row; columns are looked up by name, so any column order works.
   */
  private static Chat __readChat(final Cursor _cursor) {
    final Chat _item = new Chat();
    // echatId and the other primitive columns are read with getInt or getLong directly, with no
    // NULL check.
    _item.setEchatId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "echatId")));
    final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
    _item.setVisitorId(_cursor.isNull(_cursorIndexOfVisitorId) ? null : _cursor.getString(_cursorIndexOfVisitorId));
    final int _cursorIndexOfTalkId = CursorUtil.getColumnIndexOrThrow(_cursor, "talkId");
    _item.setTalkId(_cursor.isNull(_cursorIndexOfTalkId) ? null : _cursor.getString(_cursorIndexOfTalkId));
    final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
    // companyId keeps NULL as null, matching the null binding used when rows are written.
    _item.setCompanyId(_cursor.isNull(_cursorIndexOfCompanyId) ? null : _cursor.getLong(_cursorIndexOfCompanyId));
    _item.setUnreadCount(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount")));
    _item.setStaffId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "staffId")));
    _item.setChatStatus(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "chatStatus")));
    _item.setStatus(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "status")));
    _item.setCanChatNow(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "canChatNow")));
    _item.setTalkType(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "talkType")));
    final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
    _item.setLastMessage(_cursor.isNull(_cursorIndexOfLastMessage) ? null : _cursor.getString(_cursorIndexOfLastMessage));
    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
    _item.setIcon(_cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon));
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
    _item.setTop(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "top")));
    _item.setHide(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "hide")));
    _item.setNeedSync(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "need_sync")));
    _item.setMinMid(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "min_mid")));
    _item.setUpdateTime(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime")));
    _item.setCreateTime(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "createTime")));
    return _item;
  }
}
