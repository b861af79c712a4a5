/*
 * Stores and reads chat messages in the SQLite table messages through Room, turning each row into
 * a ChatMessage and back. The constructor builds reusable insert, update and delete adapters and
 * three shared delete statements, all tied to the one RoomDatabase that every method uses. Each
 * write runs between beginTransaction and endTransaction, so a bind or statement that throws rolls
 * back. Each read acquires a pooled RoomSQLiteQuery, walks a cursor with column indexes looked up
 * once by name, then closes the cursor and releases the query in a finally block. The map fields
 * data, h5Extra and nativeExtra are stored as text, converted by MapJsonUtils on every write and
 * read. Two methods return LiveData that re-runs its query whenever the messages table is
 * invalidated.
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
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.landaria.echatsdk.datalib.entity.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Implements MessageDao against a single RoomDatabase. Every query that returns entities selects
 * all columns and maps them to ChatMessage by the same eighteen column names that the insert and
 * update adapters bind. A schema change therefore has to be mirrored in the SQL strings, in both
 * binders and in every row reader. All methods block the calling thread except the two that return
 * LiveData, which defer their query to Room's background refresh.
 */
public final class MessageDaoImpl implements MessageDao {
    /**
     * Used by every adapter, shared statement and query below. Each blocking method first calls
     * assertNotSuspendingTransaction on it, and every write wraps its work in beginTransaction and
     * endTransaction on this same handle, so the transaction boundary always matches the
     * connection the statement runs on.
     */
    public final RoomDatabase database;

    /**
     * Reused by insertMessage and insertMessages. Because the SQL is INSERT OR REPLACE, a row that
     * collides with an existing key is deleted and the new one stored, so the insert does not
     * fail. Callers can rely on insert acting as an upsert for messages that already carry a
     * stored echatId.
     */
    public final EntityInsertionAdapter<ChatMessage> insertAdapter;

    /**
     * Deletes by echatId only. deleteMessages passes whole ChatMessage objects, but only their
     * echatId is bound. Stale or partly filled objects therefore still remove the right row, as
     * long as the key is correct.
     */
    public final EntityDeletionOrUpdateAdapter<ChatMessage> deleteAdapter;

    /**
     * Full-row update keyed on echatId, used by updateMessage and updateMessages. OR ABORT means a
     * constraint violation stops the current statement and throws. That exception skips
     * setTransactionSuccessful in the calling method, so the surrounding transaction rolls back.
     */
    public final EntityDeletionOrUpdateAdapter<ChatMessage> updateAdapter;

    /**
     * Reusable statement behind deleteMessagesByMt. acquire hands out the compiled statement and
     * release gives it back. The method pairs them in a finally block, so a delete that throws
     * still returns the statement for the next call.
     */
    public final SharedSQLiteStatement deleteByVisitorAndMtStatement;

    /**
     * Reusable statement behind deleteMessage. It matches echatId together with visitorId and
     * companyId, so an id that belongs to another visitor or company deletes nothing and the call
     * returns 0.
     */
    public final SharedSQLiteStatement deleteByRowIdStatement;

    /**
     * Reusable statement behind deleteAll. It has no WHERE clause, so it empties the table for
     * every visitor and company at once.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Only creates the adapter and statement objects. Each createQuery string is compiled when its
     * statement is first acquired, so a bad SQL string here fails at that first use, not while the
     * DAO is being built.
     */
    public MessageDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // The bind method below fills the eighteen placeholders of the INSERT from one
        // ChatMessage. The order of its bind calls must follow the column list in createQuery
        // exactly.
        this.insertAdapter = new EntityInsertionAdapter<ChatMessage>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an echatId of 0 into NULL. If echatId is the table's integer
                // primary key, SQLite then assigns the next rowid, so a new ChatMessage left at 0
                // gets a fresh id. Any other value targets that exact id and, through OR REPLACE,
                // overwrites the row already stored there.
                return "INSERT OR REPLACE INTO `messages` (`echatId`,`visitorId`,`companyId`,`talk_group_id`,`mid`,`et`,`mt`,`data`,`h5Extra`,`nativeExtra`,`bridgeMsgId`,`clientFileId`,`identityKey`,`isForward`,`sendStatus`,`show`,`updateTime`,`createTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Called once per entity before the statement runs. Placeholders are 1-based: echatId
            // is 1 and createTime is 18. Moving a bind without moving its column name writes
            // values into the wrong columns with no error.
            @Override
            public void bind(SupportSQLiteStatement statement, ChatMessage entity) {
                // echatId is always bound as a number. The nullif in the SQL, not this code,
                // decides whether a 0 becomes an assigned id.
                statement.bindLong(1, entity.getEchatId());
                // Each nullable field is checked before binding because bindString does not accept
                // null. A null field is stored as SQL NULL, so equality filters on that column
                // never select the row.
                if (entity.getVisitorId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getVisitorId());
                }
                // companyId is boxed and is unboxed only in the else branch, after the null check,
                // so a missing company never throws here and is stored as NULL.
                if (entity.getCompanyId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getCompanyId());
                }
                // talk_group_id is the SQL column name, while the entity field is talkGroupId.
                // Only the placeholder position ties them together, so this bind must stay fourth.
                if (entity.getTalkGroupId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTalkGroupId());
                }
                // A null mid is stored as NULL. Many reads filter with mid not null or compare mid
                // to a bound, so such a row stays invisible to them until a later update gives it
                // a mid.
                if (entity.getMid() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, entity.getMid());
                }
                // et and mt are stored as text, or NULL when absent. getHiddenMessagesWithEt and
                // getMessagesWithEtAfterMid need et not null, and getLastMessage accepts a row
                // with mt not null. Leaving these fields null changes which of those reads return
                // the row.
                if (entity.getEt() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getEt());
                }
                if (entity.getMt() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getMt());
                }
                // The three map fields go through MapJsonUtils before binding. The null check is
                // on the converted string, so whatever MapJsonUtils returns for a given map
                // decides whether the column gets NULL or text.
                final String _tmp = MapJsonUtils.toJsonString(entity.getData());
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp);
                }
                final String _tmp_1 = MapJsonUtils.toJsonString(entity.getH5Extra());
                if (_tmp_1 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp_1);
                }
                final String _tmp_2 = MapJsonUtils.toJsonString(entity.getNativeExtra());
                if (_tmp_2 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp_2);
                }
                // bridgeMsgId, clientFileId and identityKey are the lookup keys of three
                // single-row reads. Those reads match with =, which never matches NULL, so a row
                // stored with a null key cannot be found through them.
                if (entity.getBridgeMsgId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getBridgeMsgId());
                }
                if (entity.getClientFileId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getClientFileId());
                }
                if (entity.getIdentityKey() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getIdentityKey());
                }
                // The last five values are bound with no null check. isForward, sendStatus and
                // show drive the filters of most reads, for example show == 1 for visible rows and
                // isForward == 0 for rows not yet forwarded.
                statement.bindLong(14, entity.getIsForward());
                statement.bindLong(15, entity.getSendStatus());
                statement.bindLong(16, entity.getShow());
                statement.bindLong(17, entity.getUpdateTime());
                // The last placeholder: eighteen binds for eighteen question marks in the INSERT.
                statement.bindLong(18, entity.getCreateTime());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ChatMessage>(__db) {
            @Override
            public String createQuery() {
                // Only the key is matched, so every other field of the passed ChatMessage is
                // ignored. A message whose echatId is not in the table deletes nothing and adds 0
                // to the count that handleMultiple returns.
                return "DELETE FROM `messages` WHERE `echatId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ChatMessage entity) {
                // The only bind. The value comes straight from the getter, so the object must hold
                // the id the row was stored under.
                statement.bindLong(1, entity.getEchatId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ChatMessage>(__db) {
            @Override
            public String createQuery() {
                // The SET list repeats all eighteen columns and the WHERE clause adds a nineteenth
                // placeholder. The row found by echatId is overwritten column by column, including
                // columns the caller did not change.
                return "UPDATE OR ABORT `messages` SET `echatId` = ?,`visitorId` = ?,`companyId` = ?,`talk_group_id` = ?,`mid` = ?,`et` = ?,`mt` = ?,`data` = ?,`h5Extra` = ?,`nativeExtra` = ?,`bridgeMsgId` = ?,`clientFileId` = ?,`identityKey` = ?,`isForward` = ?,`sendStatus` = ?,`show` = ?,`updateTime` = ?,`createTime` = ? WHERE `echatId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ChatMessage entity) {
                // Placeholder 1 sets echatId and placeholder 19 selects the row. Both come from
                // the same getter, so this adapter can never change a row's key.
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
                if (entity.getTalkGroupId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTalkGroupId());
                }
                if (entity.getMid() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, entity.getMid());
                }
                if (entity.getEt() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getEt());
                }
                if (entity.getMt() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getMt());
                }
                // Maps are serialised the same way as on insert, so a read after this update
                // parses back whatever text is written here.
                final String _tmp = MapJsonUtils.toJsonString(entity.getData());
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp);
                }
                final String _tmp_1 = MapJsonUtils.toJsonString(entity.getH5Extra());
                if (_tmp_1 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp_1);
                }
                final String _tmp_2 = MapJsonUtils.toJsonString(entity.getNativeExtra());
                if (_tmp_2 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp_2);
                }
                if (entity.getBridgeMsgId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getBridgeMsgId());
                }
                if (entity.getClientFileId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getClientFileId());
                }
                if (entity.getIdentityKey() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getIdentityKey());
                }
                // The status and time fields are always written. An update therefore cannot leave
                // them untouched, and the passed object must carry the current values of every
                // field the caller does not mean to change.
                statement.bindLong(14, entity.getIsForward());
                statement.bindLong(15, entity.getSendStatus());
                statement.bindLong(16, entity.getShow());
                statement.bindLong(17, entity.getUpdateTime());
                statement.bindLong(18, entity.getCreateTime());
                // Because the key is bound twice from one getter, a ChatMessage whose echatId is
                // missing from the table updates nothing; it is not inserted.
                statement.bindLong(19, entity.getEchatId());
            }
        };
        // Shared statement that removes every row of one visitor and company with a given mt.
        this.deleteByVisitorAndMtStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With =, a bound NULL is never equal to anything, so passing null for visitorId,
                // companyId or mt deletes no rows at all.
                return "DELETE FROM messages WHERE visitorId = ? and companyId = ? and mt = ?";
            }
        };
        // Shared statement that removes one row, but only when that row also belongs to the given
        // visitor and company.
        this.deleteByRowIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The placeholder order is echatId, visitorId, companyId, which is also the
                // parameter order of deleteMessage.
                return "DELETE FROM messages WHERE echatId = ? and visitorId = ? and companyId = ?";
            }
        };
        // Shared statement used by deleteAll.
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every visitor and company loses all stored messages.
                return "delete from messages";
            }
        };
    }

    /**
     * Stores one message in its own transaction. If the caller already has a transaction open on
     * this thread, Android's SQLite nests this one into it, and the outer transaction decides the
     * commit.
     */
    @Override
    public void insertMessage(final ChatMessage msg) {
        // Throws if a suspending (coroutine) Room transaction is active, because blocking work
        // like this must not run inside one.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The plain insert returns nothing, so an echatId that SQLite assigns is neither
            // returned nor written back into msg. A caller that needs it must read the row again.
            this.insertAdapter.insert(msg);
            // Marking success before endTransaction is what commits. If insert throws, this line
            // is skipped and endTransaction rolls the insert back.
            this.database.setTransactionSuccessful();
        } finally {
            // Runs on every path, committing or rolling back, so the connection is never left with
            // an open transaction.
            this.database.endTransaction();
        }
    }

    /**
     * Updates every listed message by echatId in one transaction. Elements whose echatId is not in
     * the table are skipped without error.
     */
    @Override
    public void updateMessages(final List<ChatMessage> messageList) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple binds and runs the update once per list element, all inside this
            // transaction. A failure on any element rolls back the earlier ones too. The number of
            // rows it reports is dropped.
            this.updateAdapter.handleMultiple(messageList);
            this.database.setTransactionSuccessful();
        } finally {
            // If a bind or update threw, setTransactionSuccessful was skipped, so this call undoes
            // every update made from the list.
            this.database.endTransaction();
        }
    }

    /**
     * Returns the newest visible messages of one visitor and company that already have a mid,
     * highest mid first, with at most maxCount entries.
     */
    @Override
    public List<ChatMessage> getLatestMessages(final String visitorId,
            final Long companyId, final Integer maxCount) {
        // mid not null drops rows that have no mid yet, and show == 1 keeps only visible rows. The
        // sort puts the highest mid first and breaks ties by createTime, then echatId, so LIMIT
        // keeps the newest maxCount rows. With mids 5, 7 and 9 and maxCount 2, the result is 9
        // then 7.
        final String _sql = "select * from messages where mid not null and visitorId = ? and companyId = ? and show == 1 order by mid DESC, createTime DESC, echatId DESC limit ?";
        // Takes a pooled query object sized for three arguments. It must be released exactly once,
        // which the finally block below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // A null visitorId binds NULL, and visitorId = NULL is never true in SQL, so the result is
        // an empty list, not every visitor's messages.
        if (visitorId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, companyId);
        }
        if (maxCount == null) {
            _statement.bindNull(3);
        } else {
            // maxCount becomes the LIMIT value, so a maxCount of 0 returns an empty list.
            _statement.bindLong(3, maxCount);
        }
        // Checked before any cursor is opened, so a thrown assertion leaves nothing to close. The
        // pooled query is still held, though, and is released only by the finally below.
        this.database.assertNotSuspendingTransaction();
        // Runs the bound query with no cancellation signal. The false flag asks for the cursor as
        // returned rather than a copied one.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if the result lacks a column, so a schema mismatch fails here instead of
            // filling entities with wrong data.
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            // Presized to the number of result rows so the list does not grow while it fills.
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            // The cursor starts before the first row, so an empty result skips the loop and the
            // method returns an empty list, never null.
            while (_cursor.moveToNext()) {
                final ChatMessage _item;
                _item = new ChatMessage();
                final int _tmpEchatId;
                // echatId is read as a primitive int with no null check, unlike the nullable
                // columns that follow.
                _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
                _item.setEchatId(_tmpEchatId);
                final String _tmpVisitorId;
                if (_cursor.isNull(_cursorIndexOfVisitorId)) {
                    _tmpVisitorId = null;
                } else {
                    _tmpVisitorId = _cursor.getString(_cursorIndexOfVisitorId);
                }
                _item.setVisitorId(_tmpVisitorId);
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    // companyId is bound as a long in the filter but read back with getInt into an
                    // Integer, because that is the type the entity setter takes.
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _item.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                // mid keeps its null state through the Integer, although this query's WHERE clause
                // already excludes rows whose mid is NULL.
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _item.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _item.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _item.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                // The raw text is passed to MapJsonUtils.parseMap even when it is null. Whether
                // the entity ends up with null, an empty map or something else is decided there.
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _item.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _item.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _item.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _item.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _item.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _item.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _item.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _item.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _item.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                // Items are appended in cursor order, which is the ORDER BY order, so the list
                // stays newest first.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both calls run even when mapping throws. release returns the query object to Room's
            // shared pool, so it must not be used after this point.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the single newest row of a conversation that has an mt or a sendStatus of 1, or null
     * when there is none.
     */
    @Override
    public ChatMessage getLastMessage(final String visitorId, final Long companyId) {
        // Unlike getLatestMessages, this ignores show and does not require a mid. SQLite sorts
        // NULL below every value, so under DESC a row with a NULL mid is chosen only when no
        // qualifying row in the conversation has a mid.
        final String _sql = "SELECT * FROM messages where visitorId = ? and companyId = ? and ( mt not null or sendStatus = 1 ) order by mid DESC, createTime DESC, echatId DESC limit 1";
        // Two arguments only; the limit of 1 is written into the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (visitorId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, companyId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final ChatMessage _result;
            // moveToFirst returns false on an empty result, and the method then returns null
            // rather than an empty ChatMessage.
            if (_cursor.moveToFirst()) {
                // A ChatMessage is created only when a row exists, so nothing is allocated for an
                // empty result.
                _result = new ChatMessage();
                final int _tmpEchatId;
                _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
                _result.setEchatId(_tmpEchatId);
                final String _tmpVisitorId;
                if (_cursor.isNull(_cursorIndexOfVisitorId)) {
                    _tmpVisitorId = null;
                } else {
                    _tmpVisitorId = _cursor.getString(_cursorIndexOfVisitorId);
                }
                _result.setVisitorId(_tmpVisitorId);
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _result.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _result.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _result.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _result.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _result.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _result.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _result.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _result.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _result.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _result.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _result.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _result.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _result.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _result.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.setCreateTime(_tmpCreateTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closed on the null path as well as the found path, so every call leaves no cursor
            // open.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes the given messages by echatId in one transaction and returns how many rows were
     * removed.
     */
    @Override
    public int deleteMessages(final List<ChatMessage> messageList) {
        this.database.assertNotSuspendingTransaction();
        // Starts at 0, so an empty list returns 0 without running any statement.
        int _total = 0;
        this.database.beginTransaction();
        try {
            // handleMultiple deletes each message by echatId in turn and adds up the rows removed.
            // A message listed twice counts once, because the second delete finds nothing. With
            // three messages, one of them already gone, the result is 2.
            _total += this.deleteAdapter.handleMultiple(messageList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        // Returned after endTransaction, so the count is returned only once the deletes are
        // committed. If a delete throws, they roll back and no count is returned.
        return _total;
    }

    /**
     * Inserts a list in one transaction. With INSERT OR REPLACE, inserting messages that are
     * already stored overwrites them instead of failing.
     */
    @Override
    public void insertMessages(final List<ChatMessage> messageList) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The list overload runs the insert once per element, all in this transaction, so one
            // failure leaves none stored. If two elements share a non-zero echatId, the later one
            // replaces the earlier within the same call.
            this.insertAdapter.insert(messageList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns hidden rows that carry an et, from every conversation.
     */
    @Override
    public List<ChatMessage> getHiddenMessagesWithEt() {
        // There is no visitor or company filter and no ORDER BY, so the list spans all visitors
        // and companies in whatever order SQLite returns rows.
        final String _sql = "SELECT * from messages where et not null and show == 0";
        // Zero arguments, so nothing is bound before the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            // Each row becomes a new ChatMessage. Nothing is cached between rows or between calls,
            // so callers may change the returned objects freely.
            while (_cursor.moveToNext()) {
                final ChatMessage _item;
                _item = new ChatMessage();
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
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _item.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _item.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _item.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _item.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _item.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _item.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _item.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _item.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _item.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _item.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _item.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _item.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _item.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                _result.add(_item);
            }
            // Returns an empty list, not null, when no hidden row has an et.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Overwrites one stored message, matched by its echatId, in its own transaction.
     */
    @Override
    public void updateMessage(final ChatMessage msg) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle runs the update for one entity and returns the number of rows changed, which
            // is dropped here. A message that is not in the table changes nothing and raises no
            // error.
            this.updateAdapter.handle(msg);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes every row of one visitor and company whose mt equals the given value, and returns
     * how many went.
     */
    @Override
    public int deleteMessagesByMt(final String visitorId, final Long companyId,
            final String mt) {
        // Checked before the shared statement is acquired, so a thrown assertion leaves the
        // statement untouched.
        this.database.assertNotSuspendingTransaction();
        // Hands out the pooled compiled statement. The matching release is in the finally block
        // below.
        final SupportSQLiteStatement _stmt = this.deleteByVisitorAndMtStatement.acquire();
        // The three binds follow the placeholder order in the shared statement's SQL: visitorId,
        // companyId, mt.
        if (visitorId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, visitorId);
        }
        if (companyId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindLong(2, companyId);
        }
        if (mt == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, mt);
        }
        // The transaction begins after binding, because binding alone reads and writes no data.
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, 0 when nothing matched.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            // Released after endTransaction, so the statement goes back to the pool on both the
            // commit path and the rollback path.
            this.deleteByVisitorAndMtStatement.release(_stmt);
        }
    }

    /**
     * Deletes one message only if its echatId, visitorId and companyId all match, and returns the
     * number of rows removed.
     */
    @Override
    public int deleteMessage(final Integer rowId, final String visitorId,
            final Long companyId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByRowIdStatement.acquire();
        // rowId is compared with echatId. A null rowId binds NULL and deletes nothing.
        if (rowId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindLong(1, rowId);
        }
        if (visitorId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, visitorId);
        }
        if (companyId == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindLong(3, companyId);
        }
        this.database.beginTransaction();
        try {
            // Returns 1 when the row existed for that visitor and company, and 0 otherwise.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            // Returned to the pool whether the delete committed or threw.
            this.deleteByRowIdStatement.release(_stmt);
        }
    }

    /**
     * Loads every stored message into memory.
     */
    @Override
    public List<ChatMessage> getAllMessages() {
        // Covers the whole table: every visitor and company, hidden rows and rows without a mid,
        // with no ordering. The work and memory grow with the table size.
        final String _sql = "select * from messages";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            // Sized to the row count, which for this query is the whole table.
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChatMessage _item;
                _item = new ChatMessage();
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
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _item.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _item.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _item.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _item.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _item.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _item.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _item.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _item.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _item.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _item.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _item.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _item.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _item.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                _result.add(_item);
            }
            // Returns an empty list for an empty table.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Removes every row in one transaction.
     */
    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction begins and released only after it ends.
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // The number of deleted rows is dropped; this method returns nothing.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Returned to the pool on both paths, so the next deleteAll can reuse the compiled
            // statement.
            this.deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Pages through one visitor and company by a window of mid values, returning only rows with
     * show == 1. A row with a NULL mid fails both comparisons, so it never appears.
     */
    @Override
    public List<ChatMessage> getMessagesInRange(final Long minValue, final Long maxValue,
            final String visitorId, final Long companyId) {
        // The range is half-open. With minValue 10 and maxValue 20, the rows returned have mid 10
        // through 19, newest first. The sibling getMessagesBetween includes 20.
        final String _sql = "select * from messages where mid < ? and mid >= ? and visitorId = ? and companyId = ? and show == 1 order by mid DESC, createTime DESC, echatId DESC";
        // Four arguments, in placeholder order: upper bound, lower bound, visitorId, companyId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        // Placeholder 1 is the mid < bound, so maxValue goes here. Swapping this with the next
        // bind would ask for mid < minValue and mid >= maxValue, which matches nothing whenever
        // minValue is below maxValue.
        if (maxValue == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, maxValue);
        }
        if (minValue == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, minValue);
        }
        // visitorId and companyId take placeholders 3 and 4, after the two bounds, unlike most
        // queries here where they come first.
        if (visitorId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindLong(4, companyId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            // The ORDER BY already makes the list newest first, so callers need not sort it again.
            while (_cursor.moveToNext()) {
                final ChatMessage _item;
                _item = new ChatMessage();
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
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _item.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    // Every row returned here has a non-null mid, since NULL fails both range
                    // comparisons. The reader still keeps its general null check.
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _item.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _item.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _item.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _item.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _item.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _item.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _item.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _item.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _item.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _item.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _item.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _item.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                _result.add(_item);
            }
            // Returns an empty list when the window holds no visible rows.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows of one visitor and company that carry an et, whose sendStatus is not 1 and
     * whose mid is above startMid, newest first.
     */
    @Override
    public List<ChatMessage> getMessagesWithEtAfterMid(final String visitorId, final Long companyId,
            final Integer startMid) {
        // The mid bound is strict, so with startMid 40 a row at mid 40 is left out. A row whose
        // sendStatus is NULL is also left out, because NULL != 1 is unknown, not true. show is not
        // checked, so hidden rows can appear.
        final String _sql = "SELECT * FROM messages where visitorId = ? and companyId = ? and et not null and sendStatus != 1 and mid > ? order by mid DESC, createTime DESC, echatId DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (visitorId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, companyId);
        }
        // A null startMid makes mid > NULL unknown for every row, so the list comes back empty.
        if (startMid == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindLong(3, startMid);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            // Rows come out with the highest mid first, in the same tie-break order as the paging
            // queries.
            while (_cursor.moveToNext()) {
                final ChatMessage _item;
                _item = new ChatMessage();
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
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _item.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _item.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _item.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _item.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _item.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _item.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _item.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _item.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _item.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _item.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _item.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _item.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _item.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                _result.add(_item);
            }
            // Empty, not null, when nothing after startMid qualifies.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one message by echatId, but only within the given visitor and company. Returns null
     * if there is none.
     */
    @Override
    public ChatMessage getMessageByRowId(final String visitorId, final Long companyId,
            final Integer rowId) {
        // echatId is matched exactly, so when it is the key at most one row can match and the
        // ORDER BY and LIMIT do not change the result. If the id belongs to another visitor or
        // company, the result is null. show is not checked.
        final String _sql = "select * from messages where visitorId = ? and companyId = ? and echatId = ? order by echatId DESC limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (visitorId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, companyId);
        }
        // A null rowId binds NULL, and the method returns null.
        if (rowId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindLong(3, rowId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final ChatMessage _result;
            // An empty result means the id is not stored for this visitor and company.
            if (_cursor.moveToFirst()) {
                _result = new ChatMessage();
                final int _tmpEchatId;
                _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
                _result.setEchatId(_tmpEchatId);
                final String _tmpVisitorId;
                if (_cursor.isNull(_cursorIndexOfVisitorId)) {
                    _tmpVisitorId = null;
                } else {
                    _tmpVisitorId = _cursor.getString(_cursorIndexOfVisitorId);
                }
                _result.setVisitorId(_tmpVisitorId);
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _result.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _result.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _result.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _result.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _result.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _result.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _result.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _result.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _result.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _result.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _result.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _result.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _result.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _result.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.setCreateTime(_tmpCreateTime);
            } else {
                _result = null;
            }
            // Cursor and pooled query are freed before the value reaches the caller.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds a message by its bridgeMsgId within one visitor and company.
     */
    @Override
    public ChatMessage getMessageByBridgeMsgId(final String visitorId, final Long companyId,
            final String bridgeId) {
        // Several rows may share a bridgeMsgId. Sorting by echatId descending returns the one with
        // the largest echatId. show is not checked, so a hidden row can be returned.
        final String _sql = "select * from messages where visitorId = ? and companyId = ? and bridgeMsgId = ? order by echatId DESC limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (visitorId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, companyId);
        }
        // A null bridgeId binds NULL, and bridgeMsgId = NULL never matches, so the result is null.
        if (bridgeId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, bridgeId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final ChatMessage _result;
            // null is returned when no row of this conversation has that bridgeMsgId.
            if (_cursor.moveToFirst()) {
                _result = new ChatMessage();
                final int _tmpEchatId;
                _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
                _result.setEchatId(_tmpEchatId);
                final String _tmpVisitorId;
                if (_cursor.isNull(_cursorIndexOfVisitorId)) {
                    _tmpVisitorId = null;
                } else {
                    _tmpVisitorId = _cursor.getString(_cursorIndexOfVisitorId);
                }
                _result.setVisitorId(_tmpVisitorId);
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _result.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _result.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _result.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _result.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _result.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _result.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _result.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _result.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _result.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _result.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _result.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _result.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _result.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _result.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.setCreateTime(_tmpCreateTime);
            } else {
                _result = null;
            }
            // Freed on both the found path and the null path.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns visible rows of one visitor and company whose mid lies between two bounds, newest
     * first. There is no LIMIT, so a wide window loads every matching row at once.
     */
    @Override
    public List<ChatMessage> getMessagesBetween(final String visitorId, final Long companyId,
            final Long minValue, final Long maxValue) {
        // Both bounds are inclusive here. With minValue 10 and maxValue 20, rows with mid 10
        // through 20 are returned. That is one more mid value than getMessagesInRange returns
        // for the same arguments.
        final String _sql = "select * from messages where mid <= ? and mid >= ? and visitorId = ? and companyId = ? and show == 1 order by mid DESC, createTime DESC, echatId DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        // As in getMessagesInRange, the first placeholder is the upper bound, so maxValue is
        // bound before minValue even though minValue is declared first.
        if (maxValue == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, maxValue);
        }
        // minValue fills the mid >= placeholder. A null for either bound makes that comparison
        // unknown, so the result is empty.
        if (minValue == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, minValue);
        }
        // visitorId and companyId follow as placeholders 3 and 4.
        if (visitorId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindLong(4, companyId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            // Each visible row in the window becomes its own ChatMessage, in descending mid order.
            while (_cursor.moveToNext()) {
                final ChatMessage _item;
                _item = new ChatMessage();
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
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _item.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _item.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _item.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _item.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _item.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _item.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _item.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _item.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _item.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _item.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _item.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _item.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _item.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                _result.add(_item);
            }
            // Returns an empty list if the window is empty or either bound was null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every visible row of one visitor and company with mid at or above startMid, newest
     * first, with no limit.
     */
    @Override
    public List<ChatMessage> getMessagesWithMidFrom(final Long startMid, final String visitorId,
            final Long companyId) {
        // The lower bound is inclusive: with startMid 30, rows with mid 30 and above come back,
        // the highest first.
        final String _sql = "select * from messages where mid not null and mid >= ? and visitorId = ? and companyId = ? and show == 1 order by mid DESC, createTime DESC, echatId DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // A null startMid makes mid >= NULL unknown, so the list comes back empty.
        if (startMid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, startMid);
        }
        if (visitorId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindLong(3, companyId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            // All matching rows are loaded, because this query has no LIMIT.
            while (_cursor.moveToNext()) {
                final ChatMessage _item;
                _item = new ChatMessage();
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
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _item.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _item.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _item.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _item.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _item.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _item.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _item.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _item.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _item.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _item.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _item.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _item.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _item.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                _result.add(_item);
            }
            // Empty, not null, when nothing reaches startMid.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds a message by clientFileId within one visitor and company.
     */
    @Override
    public ChatMessage getMessageByClientFileId(final String visitorId, final Long companyId,
            final String clientFileId) {
        // Rows sharing a clientFileId are resolved to the one with the largest echatId. show is
        // not checked, so hidden rows count.
        final String _sql = "select * from messages where visitorId = ? and companyId = ? and clientFileId = ? order by echatId DESC limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (visitorId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, companyId);
        }
        // A null clientFileId binds NULL and the method returns null, since = never matches NULL.
        if (clientFileId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, clientFileId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final ChatMessage _result;
            // Fields are read only when a row was found.
            if (_cursor.moveToFirst()) {
                _result = new ChatMessage();
                final int _tmpEchatId;
                _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
                _result.setEchatId(_tmpEchatId);
                final String _tmpVisitorId;
                if (_cursor.isNull(_cursorIndexOfVisitorId)) {
                    _tmpVisitorId = null;
                } else {
                    _tmpVisitorId = _cursor.getString(_cursorIndexOfVisitorId);
                }
                _result.setVisitorId(_tmpVisitorId);
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _result.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _result.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _result.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _result.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _result.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _result.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _result.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _result.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _result.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _result.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _result.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _result.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _result.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _result.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.setCreateTime(_tmpCreateTime);
            } else {
                _result = null;
            }
            // Returns null when no row of this conversation has that clientFileId.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns LiveData holding the visible rows of one visitor and company that have a mid and
     * isForward == 0, refreshed whenever the messages table changes.
     */
    @Override
    public LiveData<List<ChatMessage>> observeUnforwardedMessages(final String visitorId,
            final Long companyId) {
        // There is no ORDER BY, so observers must not rely on row order. getUnforwardedMessages
        // uses the same filter and sorts by mid.
        final String _sql = "select * from messages where mid not null and visitorId = ? and companyId = ? and isForward == 0 and show == 1";
        // Built and bound once here, outside the LiveData. The same bound query runs again on
        // every refresh, so the arguments are fixed for the life of the LiveData.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (visitorId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, companyId);
        }
        // createLiveData watches the messages table. After each change to that table while the
        // LiveData is active, call() runs again on Room's background executor and the new list is
        // posted to observers. The false flag means the query does not run inside a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"messages"}, false, new Callable<List<ChatMessage>>(
                ) {
            @Override
            public void finalize() {
                // The pooled query is released only when this callable is finalised, not after
                // each call, because every refresh reuses the same bound statement.
                _statement.release();
            }

            @Override
            public List<ChatMessage> call() throws Exception {
                // Runs on Room's background executor during a refresh, which is why this path has
                // no assertNotSuspendingTransaction check.
                final Cursor _cursor = DBUtil.query(MessageDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
                    final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
                    final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
                    final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
                    final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
                    final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
                    final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
                    final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                    final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
                    final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
                    final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
                    final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
                    final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
                    final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
                    final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
                    final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                    // A new list is built on each refresh, so an observer never sees an earlier
                    // list change in place.
                    final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ChatMessage _item;
                        _item = new ChatMessage();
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
                        final Integer _tmpCompanyId;
                        if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                            _tmpCompanyId = null;
                        } else {
                            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                        }
                        _item.setCompanyId(_tmpCompanyId);
                        final String _tmpTalkGroupId;
                        if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                            _tmpTalkGroupId = null;
                        } else {
                            _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                        }
                        _item.setTalkGroupId(_tmpTalkGroupId);
                        final Integer _tmpMid;
                        if (_cursor.isNull(_cursorIndexOfMid)) {
                            _tmpMid = null;
                        } else {
                            _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                        }
                        _item.setMid(_tmpMid);
                        final String _tmpEt;
                        if (_cursor.isNull(_cursorIndexOfEt)) {
                            _tmpEt = null;
                        } else {
                            _tmpEt = _cursor.getString(_cursorIndexOfEt);
                        }
                        _item.setEt(_tmpEt);
                        final String _tmpMt;
                        if (_cursor.isNull(_cursorIndexOfMt)) {
                            _tmpMt = null;
                        } else {
                            _tmpMt = _cursor.getString(_cursorIndexOfMt);
                        }
                        _item.setMt(_tmpMt);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfData)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfData);
                        }
                        final Map<String, Object> _tmpData;
                        _tmpData = MapJsonUtils.parseMap(_tmp);
                        _item.setData(_tmpData);
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                        }
                        final Map<String, Object> _tmpH5Extra;
                        _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                        _item.setH5Extra(_tmpH5Extra);
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                        }
                        final Map<String, Object> _tmpNativeExtra;
                        _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                        _item.setNativeExtra(_tmpNativeExtra);
                        final String _tmpBridgeMsgId;
                        if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                            _tmpBridgeMsgId = null;
                        } else {
                            _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                        }
                        _item.setBridgeMsgId(_tmpBridgeMsgId);
                        final String _tmpClientFileId;
                        if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                            _tmpClientFileId = null;
                        } else {
                            _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                        }
                        _item.setClientFileId(_tmpClientFileId);
                        final String _tmpIdentityKey;
                        if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                            _tmpIdentityKey = null;
                        } else {
                            _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                        }
                        _item.setIdentityKey(_tmpIdentityKey);
                        final int _tmpIsForward;
                        _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                        _item.setIsForward(_tmpIsForward);
                        final int _tmpSendStatus;
                        _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                        _item.setSendStatus(_tmpSendStatus);
                        final int _tmpShow;
                        _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                        _item.setShow(_tmpShow);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _item.setUpdateTime(_tmpUpdateTime);
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        _item.setCreateTime(_tmpCreateTime);
                        _result.add(_item);
                    }
                    // An empty list, not null, is posted when nothing is waiting to be forwarded.
                    return _result;
                } finally {
                    // Only the cursor is closed after each refresh; the query object stays alive
                    // for the next one.
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Returns the visible row of one visitor and company with the given mid, or null.
     */
    @Override
    public ChatMessage getMessageByMid(final String visitorId, final Long companyId,
            final Integer mid) {
        // Several rows can share a mid. The sort picks the one with the latest createTime, then
        // the highest echatId. Hidden rows are skipped, so a mid whose only rows have show 0
        // returns null.
        final String _sql = "select * from messages where mid = ? and visitorId = ? and companyId = ? and show == 1 order by mid DESC, createTime DESC, echatId DESC limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // mid takes placeholder 1 here, ahead of visitorId and companyId, following the WHERE
        // clause rather than the parameter order.
        if (mid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, mid);
        }
        if (visitorId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindLong(3, companyId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final ChatMessage _result;
            // In a returned row, mid always equals the requested value.
            if (_cursor.moveToFirst()) {
                _result = new ChatMessage();
                final int _tmpEchatId;
                _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
                _result.setEchatId(_tmpEchatId);
                final String _tmpVisitorId;
                if (_cursor.isNull(_cursorIndexOfVisitorId)) {
                    _tmpVisitorId = null;
                } else {
                    _tmpVisitorId = _cursor.getString(_cursorIndexOfVisitorId);
                }
                _result.setVisitorId(_tmpVisitorId);
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _result.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _result.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _result.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _result.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _result.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _result.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _result.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _result.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _result.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _result.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _result.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _result.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _result.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _result.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.setCreateTime(_tmpCreateTime);
            } else {
                _result = null;
            }
            // Returns null when no visible row has that mid.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Like getMessagesFrom, but capped at maxCount rows taken from the newest end.
     */
    @Override
    public List<ChatMessage> getMessagesFromLimited(final String visitorId,
            final Long companyId, final Long startMid, final Integer maxCount) {
        // Inclusive lower bound on mid and descending order, so the LIMIT keeps the highest mids.
        // With rows at mid 10 to 50 in steps of 10, startMid 20 and maxCount 2, the result is 50
        // then 40.
        final String _sql = "SELECT * FROM messages where mid >= ? and visitorId = ? and companyId = ? and show == 1 order by mid DESC, createTime DESC, echatId DESC limit ?";
        // Four arguments: startMid, visitorId, companyId, then the LIMIT value.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        if (startMid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, startMid);
        }
        if (visitorId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindLong(3, companyId);
        }
        if (maxCount == null) {
            _statement.bindNull(4);
        } else {
            // maxCount is the LIMIT, so 0 yields an empty list.
            _statement.bindLong(4, maxCount);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            // At most maxCount items are built, however many rows reach startMid.
            while (_cursor.moveToNext()) {
                final ChatMessage _item;
                _item = new ChatMessage();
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
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _item.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _item.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _item.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _item.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _item.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _item.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _item.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _item.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _item.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _item.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _item.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _item.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _item.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                _result.add(_item);
            }
            // Rows from the low end of the range are left out once maxCount is reached.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns LiveData holding the number of visible, unforwarded rows of one visitor and company,
     * refreshed whenever the messages table changes.
     */
    @Override
    public LiveData<Integer> observeUnforwardedCount(final String visitorId,
            final Long companyId) {
        // Unlike observeUnforwardedMessages, this does not require a mid, so rows without one are
        // counted too. The count can therefore be larger than that list's size for the same
        // visitor and company.
        final String _sql = "select count(echatId) from messages where visitorId = ? and companyId = ? and isForward = 0 and show = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (visitorId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, companyId);
        }
        // Watches the messages table like observeUnforwardedMessages, so each change to the table
        // recounts on Room's background executor.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"messages"}, false, new Callable<Integer>(
                ) {
            @Override
            public void finalize() {
                // Released only when the callable is finalised, because every recount reuses this
                // bound query.
                _statement.release();
            }

            @Override
            public Integer call() throws Exception {
                // Runs during a refresh on Room's background executor, not on the caller's thread.
                final Cursor _cursor = DBUtil.query(MessageDaoImpl.this.database, _statement, false, null);
                try {
                    final Integer _result;
                    // An aggregate query gives a row even when nothing matches, so observers
                    // receive 0, not null, for a conversation with no such rows.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed after each recount; the query stays bound for the next
                    // one.
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Returns every stored row of one visitor.
     */
    @Override
    public List<ChatMessage> getMessagesByVisitor(final String visitorId) {
        // Filters on visitorId alone, so rows from every company, hidden rows and rows without a
        // mid are all included, with no ordering.
        final String _sql = "select * from messages where visitorId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (visitorId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, visitorId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            // One ChatMessage per row, mixing companies when the visitor has rows under more than
            // one.
            while (_cursor.moveToNext()) {
                final ChatMessage _item;
                _item = new ChatMessage();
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
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _item.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _item.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _item.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _item.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _item.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _item.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _item.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _item.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _item.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _item.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _item.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _item.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _item.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                _result.add(_item);
            }
            // Returns an empty list for a visitor with no rows or a null visitorId.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every visible row of one visitor and company with mid at or above startMid, newest
     * first.
     */
    @Override
    public List<ChatMessage> getMessagesFrom(final String visitorId, final Long companyId,
            final Long startMid) {
        // Same filter and order as getMessagesFromLimited, but without the LIMIT, so every visible
        // row from startMid up is loaded.
        final String _sql = "SELECT * FROM messages where mid >= ? and visitorId = ? and companyId = ? and show == 1 order by mid DESC, createTime DESC, echatId DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // startMid takes placeholder 1; null makes the comparison unknown, so the list is empty.
        if (startMid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, startMid);
        }
        if (visitorId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindLong(3, companyId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            // The list is built fully in memory, with no cap on its size.
            while (_cursor.moveToNext()) {
                final ChatMessage _item;
                _item = new ChatMessage();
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
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _item.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _item.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _item.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _item.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _item.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _item.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _item.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _item.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _item.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _item.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _item.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _item.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _item.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                _result.add(_item);
            }
            // Newest first, as the ORDER BY gives.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the visible, unforwarded rows of one visitor and company that have a mid, oldest
     * first.
     */
    @Override
    public List<ChatMessage> getUnforwardedMessages(final String visitorId, final Long companyId) {
        // Ascending order, lowest mid first and echatId for ties. This is the reverse of the
        // paging queries, and createTime is not used to break ties here.
        final String _sql = "select * from messages where mid not null and visitorId = ? and companyId = ? and isForward == 0 and show == 1 order by mid ASC, echatId ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (visitorId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, companyId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            // Rows come out in the order they were received by mid.
            while (_cursor.moveToNext()) {
                final ChatMessage _item;
                _item = new ChatMessage();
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
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _item.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    // mid is never null in this result, because the WHERE clause requires it.
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _item.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _item.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _item.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _item.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _item.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _item.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _item.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _item.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _item.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _item.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _item.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _item.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                _result.add(_item);
            }
            // Returns an empty list when everything is already forwarded or hidden.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to maxCount visible rows of one visitor and company whose mid is below a given
     * value, newest first.
     */
    @Override
    public List<ChatMessage> getMessagesBeforeMid(final Integer mid, final String visitorId,
            final Long companyId, final Integer maxCount) {
        // The bound is strict and the order descending, so with mid 100 and maxCount 20 the result
        // is up to 20 rows from mid 99 downward, highest first.
        final String _sql = "select * from messages where mid not null and mid < ? and visitorId = ? and companyId = ? and show == 1 order by mid DESC, createTime DESC, echatId DESC limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        // A null mid makes mid < NULL unknown, so the list comes back empty.
        if (mid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, mid);
        }
        if (visitorId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindLong(3, companyId);
        }
        if (maxCount == null) {
            _statement.bindNull(4);
        } else {
            // maxCount becomes the LIMIT, so 0 yields no rows.
            _statement.bindLong(4, maxCount);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            // At most maxCount items are built.
            while (_cursor.moveToNext()) {
                final ChatMessage _item;
                _item = new ChatMessage();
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
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _item.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _item.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _item.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _item.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _item.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _item.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _item.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _item.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _item.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _item.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _item.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _item.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _item.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                _result.add(_item);
            }
            // Empty, not null, when there are no older visible rows.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts the visible rows of one visitor and company with mid below the given value.
     */
    @Override
    public Long countMessagesBeforeMid(final Long value, final String visitorId,
            final Long companyId) {
        // count(*) counts rows, not values, and a row with a NULL mid fails mid < ?, so only rows
        // with a smaller mid are counted. The ORDER BY has no effect on a single aggregate result.
        final String _sql = "select count(*) from messages where mid < ? and visitorId = ? and companyId = ? and show == 1 order by mid DESC, createTime DESC, echatId DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // A null value makes every comparison unknown, so the count is 0.
        if (value == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, value);
        }
        if (visitorId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindLong(3, companyId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final Long _result;
            // An aggregate query gives a row even when nothing matches, so this branch is the
            // normal path.
            if (_cursor.moveToFirst()) {
                final Long _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    // Read as a long here, while the other counts in this class are read as
                    // Integer.
                    _tmp = _cursor.getLong(0);
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            // Returns 0 rather than null when nothing qualifies.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one message by echatId alone, across every visitor and company.
     */
    @Override
    public ChatMessage getMessageById(final Integer rowId) {
        // There is no visitor, company or show filter and no ORDER BY or LIMIT. Only the first row
        // the cursor gives is mapped.
        final String _sql = "SELECT * FROM messages where echatId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null rowId binds NULL and the method returns null.
        if (rowId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, rowId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final ChatMessage _result;
            // Fields are read only when the id exists.
            if (_cursor.moveToFirst()) {
                _result = new ChatMessage();
                final int _tmpEchatId;
                _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
                _result.setEchatId(_tmpEchatId);
                final String _tmpVisitorId;
                if (_cursor.isNull(_cursorIndexOfVisitorId)) {
                    _tmpVisitorId = null;
                } else {
                    _tmpVisitorId = _cursor.getString(_cursorIndexOfVisitorId);
                }
                _result.setVisitorId(_tmpVisitorId);
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _result.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _result.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    // Because only echatId is filtered, mid can be null in the returned row.
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _result.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _result.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _result.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _result.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _result.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _result.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _result.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _result.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _result.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _result.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _result.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _result.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.setCreateTime(_tmpCreateTime);
            } else {
                _result = null;
            }
            // Returns null when no row has that echatId.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds a message by identityKey within one visitor and company.
     */
    @Override
    public ChatMessage getMessageByIdentityKey(final String visitorId, final Long companyId,
            final String identityKey) {
        // When several rows share an identityKey, the one with the largest echatId is returned.
        // show is not checked.
        final String _sql = "select * from messages where visitorId = ? and companyId = ? and identityKey = ? order by echatId DESC limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (visitorId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, companyId);
        }
        // A null identityKey binds NULL, and = never matches NULL, so the result is null.
        if (identityKey == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, identityKey);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final ChatMessage _result;
            // Only the first, highest echatId row is mapped.
            if (_cursor.moveToFirst()) {
                _result = new ChatMessage();
                final int _tmpEchatId;
                _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
                _result.setEchatId(_tmpEchatId);
                final String _tmpVisitorId;
                if (_cursor.isNull(_cursorIndexOfVisitorId)) {
                    _tmpVisitorId = null;
                } else {
                    _tmpVisitorId = _cursor.getString(_cursorIndexOfVisitorId);
                }
                _result.setVisitorId(_tmpVisitorId);
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _result.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _result.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _result.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _result.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _result.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _result.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _result.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _result.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _result.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _result.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _result.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _result.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _result.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _result.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.setCreateTime(_tmpCreateTime);
            } else {
                _result = null;
            }
            // Returns null when this conversation has no row with that identityKey.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows whose et is one of the given values and whose sendStatus is 2 or 3, across
     * every visitor and company.
     */
    @Override
    public List<ChatMessage> getMessagesByEts(final String... etList) {
        // The SQL is built per call because the IN list needs one placeholder per argument.
        StringBuilder sb = StringUtil.newStringBuilder();
        // sendStatus in (2,3) limits matches to those two values. The et list narrows the result
        // further.
        sb.append("SELECT * FROM messages where sendStatus in (2,3) and et in (");
        final int _inputSize = etList.length;
        // Adds one ? per element, comma separated, so three ets give et in (?,?,?). An empty array
        // adds nothing and leaves et in ().
        StringUtil.appendPlaceholders(sb, _inputSize);
        sb.append(")");
        final String _sql = sb.toString();
        // The argument count equals the array length, because the fixed part of the SQL has no
        // placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + _inputSize);
        // Placeholders are 1-based, so binding starts at 1. The index moves on once per element,
        // null or not, so positions stay aligned with the array.
        int _argIndex = 1;
        for (String _item : etList) {
            // A null element binds NULL, which no et equals under IN, so that element matches
            // nothing.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echatId");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorId");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfEt = CursorUtil.getColumnIndexOrThrow(_cursor, "et");
            final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfH5Extra = CursorUtil.getColumnIndexOrThrow(_cursor, "h5Extra");
            final int _cursorIndexOfNativeExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeExtra");
            final int _cursorIndexOfBridgeMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bridgeMsgId");
            final int _cursorIndexOfClientFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientFileId");
            final int _cursorIndexOfIdentityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "identityKey");
            final int _cursorIndexOfIsForward = CursorUtil.getColumnIndexOrThrow(_cursor, "isForward");
            final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sendStatus");
            final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
            // There is no ORDER BY, so rows come back in whatever order SQLite returns them, not
            // in the order of etList.
            while (_cursor.moveToNext()) {
                final ChatMessage _item_1;
                _item_1 = new ChatMessage();
                final int _tmpEchatId;
                _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
                _item_1.setEchatId(_tmpEchatId);
                final String _tmpVisitorId;
                if (_cursor.isNull(_cursorIndexOfVisitorId)) {
                    _tmpVisitorId = null;
                } else {
                    _tmpVisitorId = _cursor.getString(_cursorIndexOfVisitorId);
                }
                _item_1.setVisitorId(_tmpVisitorId);
                final Integer _tmpCompanyId;
                if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                }
                _item_1.setCompanyId(_tmpCompanyId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item_1.setTalkGroupId(_tmpTalkGroupId);
                final Integer _tmpMid;
                if (_cursor.isNull(_cursorIndexOfMid)) {
                    _tmpMid = null;
                } else {
                    _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                }
                _item_1.setMid(_tmpMid);
                final String _tmpEt;
                if (_cursor.isNull(_cursorIndexOfEt)) {
                    _tmpEt = null;
                } else {
                    _tmpEt = _cursor.getString(_cursorIndexOfEt);
                }
                _item_1.setEt(_tmpEt);
                final String _tmpMt;
                if (_cursor.isNull(_cursorIndexOfMt)) {
                    _tmpMt = null;
                } else {
                    _tmpMt = _cursor.getString(_cursorIndexOfMt);
                }
                _item_1.setMt(_tmpMt);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfData);
                }
                final Map<String, Object> _tmpData;
                _tmpData = MapJsonUtils.parseMap(_tmp);
                _item_1.setData(_tmpData);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfH5Extra)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfH5Extra);
                }
                final Map<String, Object> _tmpH5Extra;
                _tmpH5Extra = MapJsonUtils.parseMap(_tmp_1);
                _item_1.setH5Extra(_tmpH5Extra);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNativeExtra)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfNativeExtra);
                }
                final Map<String, Object> _tmpNativeExtra;
                _tmpNativeExtra = MapJsonUtils.parseMap(_tmp_2);
                _item_1.setNativeExtra(_tmpNativeExtra);
                final String _tmpBridgeMsgId;
                if (_cursor.isNull(_cursorIndexOfBridgeMsgId)) {
                    _tmpBridgeMsgId = null;
                } else {
                    _tmpBridgeMsgId = _cursor.getString(_cursorIndexOfBridgeMsgId);
                }
                _item_1.setBridgeMsgId(_tmpBridgeMsgId);
                final String _tmpClientFileId;
                if (_cursor.isNull(_cursorIndexOfClientFileId)) {
                    _tmpClientFileId = null;
                } else {
                    _tmpClientFileId = _cursor.getString(_cursorIndexOfClientFileId);
                }
                _item_1.setClientFileId(_tmpClientFileId);
                final String _tmpIdentityKey;
                if (_cursor.isNull(_cursorIndexOfIdentityKey)) {
                    _tmpIdentityKey = null;
                } else {
                    _tmpIdentityKey = _cursor.getString(_cursorIndexOfIdentityKey);
                }
                _item_1.setIdentityKey(_tmpIdentityKey);
                final int _tmpIsForward;
                _tmpIsForward = _cursor.getInt(_cursorIndexOfIsForward);
                _item_1.setIsForward(_tmpIsForward);
                final int _tmpSendStatus;
                _tmpSendStatus = _cursor.getInt(_cursorIndexOfSendStatus);
                _item_1.setSendStatus(_tmpSendStatus);
                final int _tmpShow;
                _tmpShow = _cursor.getInt(_cursorIndexOfShow);
                _item_1.setShow(_tmpShow);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item_1.setUpdateTime(_tmpUpdateTime);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item_1.setCreateTime(_tmpCreateTime);
                _result.add(_item_1);
            }
            // Returns an empty list when none of the ets match a row with sendStatus 2 or 3.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts visible, unforwarded rows of one visitor and company whose echatId is above a given
     * id.
     */
    @Override
    public Integer countUnforwardedAfter(final String visitorId, final Long companyId,
            final Integer rowId) {
        // echatId > rowId is strict, so with rowId 57 the row with id 57 is not counted, only
        // higher ids. Rows without a mid are counted too.
        final String _sql = "select count(echatId) from messages where visitorId = ? and companyId = ? and isForward = 0 and show = 1 and echatId > ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (visitorId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, companyId);
        }
        // A null rowId makes echatId > NULL unknown for every row, so the count is 0.
        if (rowId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindLong(3, rowId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final Integer _result;
            // An aggregate query gives a row even when nothing matches, so this branch is the
            // normal path.
            if (_cursor.moveToFirst()) {
                final Integer _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            // Returns 0 when nothing qualifies.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts visible rows of one visitor and company in a window of mid values, whether or not
     * they were forwarded.
     */
    @Override
    public Integer countMessagesInRange(final String visitorId, final Long companyId,
            final Long startMid, final Long endMid) {
        // count(echatId) returns exactly one row, 0 when nothing matches. The ORDER BY does not
        // change a single aggregate value. Unlike countUnforwardedAfter, rows with isForward set
        // are counted here.
        final String _sql = "select count(echatId) from messages where visitorId = ? and companyId = ? and mid < ? and mid >= ? and show = 1 order by mid DESC, createTime DESC, echatId DESC";
        // Four arguments: visitorId, companyId, then the upper and the lower bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        if (visitorId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, companyId);
        }
        // endMid fills the mid < placeholder and startMid the mid >= one, so the counted span
        // starts at startMid and stops before endMid. startMid 10 with endMid 20 counts mids 10
        // through 19.
        if (endMid == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindLong(3, endMid);
        }
        // A null for either bound makes that comparison unknown, and the count is 0.
        if (startMid == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindLong(4, startMid);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final Integer _result;
            // The single aggregate value is read from column 0.
            if (_cursor.moveToFirst()) {
                final Integer _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                _result = _tmp;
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
     * Returns the highest mid stored for one visitor and company, or 0 when there is none.
     */
    @Override
    public long getLatestMid(final String visitorId, final Long companyId) {
        // Selects only the mid column. Rows with a NULL mid are excluded, so the first row holds
        // the largest mid. show is not checked, so hidden rows count.
        final String _sql = "select mid from messages where visitorId = ? and companyId = ? and mid not null order by mid desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (visitorId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, visitorId);
        }
        if (companyId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindLong(2, companyId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final long _result;
            // moveToFirst fails only when the conversation has no row with a mid.
            if (_cursor.moveToFirst()) {
                final long _tmp;
                // No isNull check is needed, because the WHERE clause keeps out NULL mids.
                _tmp = _cursor.getLong(0);
                _result = _tmp;
            } else {
                // An empty conversation gives 0, not null, so callers cannot tell "no rows" apart
                // from a stored mid of 0.
                _result = 0L;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the latest createTime among one visitor's rows that have a mid, or null.
     */
    @Override
    public Long getLatestCreateTime(final String visitorId) {
        // Filters on visitorId only, across every company, and ignores show. Among rows with a
        // mid, the largest createTime wins, whatever their mid values are.
        final String _sql = "select createTime from messages where visitorId = ? and mid not null order by createTime desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (visitorId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, visitorId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final Long _result;
            if (_cursor.moveToFirst()) {
                final Long _tmp;
                // A stored NULL createTime is returned as null rather than 0.
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(0);
                }
                _result = _tmp;
            } else {
                // Returns null when the visitor has no row with a mid.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists the distinct visitorIds that have rows under one company.
     */
    @Override
    public List<String> getVisitorIds(final Long companyId) {
        // DISTINCT collapses repeats, so each visitorId appears once. Rows with a NULL visitorId
        // add a single null entry, because DISTINCT treats NULLs as equal.
        final String _sql = "SELECT DISTINCT visitorId FROM messages where companyId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (companyId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, companyId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // There is no ORDER BY, so the order of ids is whatever SQLite returns.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // The null entry is kept, not skipped, so callers iterating the list must allow
                // for it.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sets isForward to one value on every listed echatId in one transaction, and returns how many
     * rows changed.
     */
    @Override
    public int updateForwardState(final int forwardStatus, final List<Long> echatIds) {
        this.database.assertNotSuspendingTransaction();
        // The SQL is built per call because the IN list needs one placeholder per id, so a shared
        // precompiled statement cannot serve it.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE messages SET isForward = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE echatId in (");
        final int _inputSize = echatIds.size();
        // Two ids give UPDATE messages SET isForward = ? WHERE echatId in (?,?). An empty list
        // adds no placeholders.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiles a fresh statement on this database for this call, before the transaction
        // begins.
        final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
        int _argIndex = 1;
        // Placeholder 1 holds the new isForward value; the ids start at placeholder 2.
        _stmt.bindLong(_argIndex, forwardStatus);
        _argIndex = 2;
        // Ids are bound in list order, one placeholder each, so the count of binds matches the
        // count of ? marks added above.
        for (Long _item : echatIds) {
            if (_item == null) {
                // A null id binds NULL, which no echatId equals under IN, so that entry changes
                // nothing.
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The update runs inside a transaction even though it is a single statement, so a caller's
        // open transaction takes it in.
        this.database.beginTransaction();
        try {
            // Returns the number of rows updated. Ids missing from the table do not count, and an
            // id listed twice is counted once, since each row is updated once.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Runs a query built by the caller and returns the first column of its first row as a Long.
     */
    @Override
    public Long queryLong(final SupportSQLiteQuery sql) {
        this.database.assertNotSuspendingTransaction();
        // The caller builds and owns this query, so the method neither binds nor releases it; only
        // the cursor is closed here.
        final Cursor _cursor = DBUtil.query(this.database, sql, false, null);
        try {
            final Long _result;
            // Reads column 0 of the first row only. Later rows and columns are ignored, and an
            // empty result gives null.
            if (_cursor.moveToFirst()) {
                final Long _tmp;
                // A NULL in that column is also returned as null, so null does not tell the caller
                // whether a row existed.
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(0);
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Returns an empty list: the map columns are converted inline through MapJsonUtils in the
     * binders and readers, not through registered type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
