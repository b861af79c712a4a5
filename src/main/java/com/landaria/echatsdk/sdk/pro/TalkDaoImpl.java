/*
 * Maps Talk objects to and from talk_list rows through Room, running each TalkDao operation as a
 * blocking call on the given RoomDatabase. Writes use two entity adapters or reusable
 * SharedSQLiteStatement objects that are acquired, bound, run in a transaction and released; one
 * delete builds its SQL per call to fit a variable IN list. Reads bind a pooled RoomSQLiteQuery,
 * copy each cursor row into a new Talk or a scalar, then close the cursor and release the query.
 * Several statements share one incomplete-row test: min_mid, max_mid or talk_datetime at or below
 * zero.
 */
package com.landaria.echatsdk.sdk.pro;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.landaria.echatsdk.datalib.entity.Talk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * All fields are created once in the constructor and reused for the life of the object, so one
 * instance serves every call against the same database; the class keeps no other state of its own,
 * and everything it reads or changes lives in the table.
 */
public final class TalkDaoImpl implements TalkDao {
    /**
     * Database that every statement, query and transaction in this class runs against; the
     * adapters and shared statements below are tied to it in the constructor, so it must be the
     * database that holds talk_list.
     */
    public final RoomDatabase __db;

    /**
     * Writes one Talk or a list of them with INSERT OR REPLACE, so a row that conflicts with an
     * existing one replaces it instead of raising a constraint error.
     */
    public final EntityInsertionAdapter<Talk> __insertionAdapterOfTalk;

    /**
     * Deletes by echat_id only; every other field of the Talk passed in is ignored, so a Talk
     * carrying just the right echat_id is enough to remove its row.
     */
    public final EntityDeletionOrUpdateAdapter<Talk> __deletionAdapterOfTalk;

    /**
     * Compiled DELETE keyed on visitor_id alone, used by remove; like every SharedSQLiteStatement
     * field here it is acquired before binding and must be released afterwards so the next call
     * can reuse it.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByVisitor;

    /**
     * Used by deleteByVisitorCompanyCurrent; visitor, company and is_current must all match.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByVisitorCompanyCurrent;

    /**
     * Used by deleteByVisitorAndCurrent; company_id plays no part, so rows of every company for
     * that visitor are candidates.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByVisitorCurrent;

    /**
     * Used by deleteAll; it has no placeholders and no filter.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Used by deleteInvalidNotCurrent; is_current is fixed at 0 in the SQL text rather than bound.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteInvalidByVisitorCompany;

    /**
     * Used by deleteInvalidByChatId; filtered by chat only, with is_current fixed at 0.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteInvalidByChat;

    /**
     * Used by deleteInvalidByVisitorAndCompany; unlike the statement above it takes is_current as
     * a placeholder.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteInvalidByVisitorCompanyCurrent;

    /**
     * Used by updateRoam; it changes rows rather than removing them.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateRoam;

    /**
     * Builds every adapter and shared statement once, each tied to __db, so later calls reuse them
     * instead of rebuilding their SQL text.
     */
    public TalkDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTalk = new EntityInsertionAdapter<Talk>(__db) {
            @Override
            public String createQuery() {
                // The column list is in the same order as bind indexes 1 to 11 below; adding or
                // reordering a column means changing both. nullif(?, 0) turns a bound echat_id of
                // 0 into NULL, so echat_id 7 is inserted as 7 while 0 is inserted as NULL and left
                // to the table's own key rules.
                return "INSERT OR REPLACE INTO `talk_list` (`echat_id`,`visitor_id`,`company_id`,`chat_id`,`talk_group_id`,`pre_talk_group_id`,`min_mid`,`max_mid`,`is_roam`,`is_current`,`talk_datetime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Talk value) {
                // No null branch is taken for echat_id; the only special value is 0, which the
                // nullif in the SQL replaces with NULL.
                stmt.bindLong(1, value.getEchatId());
                // Nullable reference fields bind SQL NULL when absent, so an unset visitor,
                // company or group id is stored as NULL rather than as some default.
                if (value.getVisitorId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getVisitorId());
                }
                if (value.getCompanyId() == null) {
                    stmt.bindNull(3);
                } else {
                    // The company id is unboxed for bindLong only after the null check above, so a
                    // missing company id never reaches the unboxing step.
                    stmt.bindLong(3, value.getCompanyId());
                }
                stmt.bindLong(4, value.getChatId());
                if (value.getTalkGroupId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTalkGroupId());
                }
                if (value.getPreTalkGroupId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPreTalkGroupId());
                }
                // min_mid, max_mid, is_roam, is_current and talk_datetime are bound as given with
                // no checks; zero or negative min_mid, max_mid or talk_datetime values are stored,
                // and those rows later count as incomplete for hasInvalidTalks and the
                // deleteInvalid methods.
                stmt.bindLong(7, value.getMinMid());
                stmt.bindLong(8, value.getMaxMid());
                stmt.bindLong(9, value.getIsRoam());
                stmt.bindLong(10, value.getIsCurrent());
                stmt.bindLong(11, value.getTalkDatetime());
            }
        };
        // Statement shared by delete(Talk) and delete(List), which differ only in whether the
        // adapter runs it once or once per element.
        this.__deletionAdapterOfTalk = new EntityDeletionOrUpdateAdapter<Talk>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `talk_list` WHERE `echat_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Talk value) {
                // The single placeholder is the echat_id; a Talk whose echat_id matches no row
                // deletes nothing and adds 0 to the returned count.
                stmt.bindLong(1, value.getEchatId());
            }
        };
        this.__preparedStmtOfDeleteByVisitor = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM talk_list WHERE visitor_id = ?";
            }
        };
        this.__preparedStmtOfDeleteByVisitorCompanyCurrent = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // An = comparison against a bound NULL is never true in SQL, so a null visitorId
                // or companyId deletes no rows at all rather than the rows whose column is NULL.
                return "DELETE FROM talk_list WHERE visitor_id = ? and company_id = ? and is_current = ?";
            }
        };
        this.__preparedStmtOfDeleteByVisitorCurrent = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM talk_list WHERE visitor_id = ? and is_current = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes rows of every visitor, company and is_current value in one statement.
                return "DELETE FROM talk_list";
            }
        };
        this.__preparedStmtOfDeleteInvalidByVisitorCompany = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A row counts as incomplete when any of min_mid, max_mid or talk_datetime is zero
                // or below; for example min_mid 10, max_mid 0, talk_datetime 5 is removed, while
                // 10, 20, 5 is kept. Because is_current is fixed at 0 here, an incomplete row with
                // is_current 1 survives.
                return "DELETE FROM talk_list WHERE (min_mid <= 0 or max_mid <= 0 or talk_datetime <= 0) and is_current = 0 and visitor_id = ? and company_id = ?";
            }
        };
        this.__preparedStmtOfDeleteInvalidByChat = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same incomplete-row test and fixed is_current = 0, but scoped by chat_id alone,
                // across all visitors and companies.
                return "DELETE FROM talk_list WHERE (min_mid <= 0 or max_mid <= 0 or talk_datetime <= 0) and is_current = 0 and chat_id = ?";
            }
        };
        this.__preparedStmtOfDeleteInvalidByVisitorCompanyCurrent = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Here is_current is a placeholder and comes first in the SQL, so callers must
                // bind it at index 1, ahead of visitor_id at 2 and company_id at 3.
                return "DELETE FROM talk_list WHERE (min_mid <= 0 or max_mid <= 0 or talk_datetime <= 0) and is_current = ? and visitor_id = ? and company_id = ?";
            }
        };
        this.__preparedStmtOfUpdateRoam = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no visitor or company filter: every row with the given is_current gets
                // the new is_roam, for all visitors at once.
                return "UPDATE talk_list SET is_roam = ? WHERE is_current = ?";
            }
        };
    }

    /**
     * Tells Room this DAO needs no type converters; every column is read and written directly as a
     * String, long or int.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Deletes the given talk by its echat_id through the deletion adapter
    @Override
    public int delete(final Talk talk) {
        // Room's check against running this blocking call from inside a suspending transaction;
        // every database method in this class makes it before running its statement or query.
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        // The adapter's delete runs in its own transaction; if handle throws,
        // setTransactionSuccessful is skipped and the endTransaction in finally rolls the change
        // back.
        __db.beginTransaction();
        try {
            // handle binds the echat_id, runs the DELETE and returns the number of rows it
            // affected, which is 0 when no row has that echat_id.
            _total +=__deletionAdapterOfTalk.handle(talk);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            // Runs on every path, committing only when the transaction was marked successful;
            // without it the transaction would stay open on this thread.
            __db.endTransaction();
        }
    }

    /**
     * Writes a single Talk and returns the row id SQLite reports for the insert.
     */
    @Override
    public Long insertOrReplace(final Talk talk) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insertAndReturnId returns the row id of the inserted row, or -1 if the statement
            // wrote no row; with OR REPLACE a conflicting row is replaced, so a repeat write does
            // not fail.
            long _result = __insertionAdapterOfTalk.insertAndReturnId(talk);
            __db.setTransactionSuccessful();
            // The primitive long is boxed into the Long return type, so this method never returns
            // null.
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes the incomplete rows of one visitor and company whose is_current is 0 and returns how
     * many went; rows with any other is_current are never touched by this statement.
     */
    @Override
    public int deleteInvalidNotCurrent(final String visitorId, final Long companyId) {
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement for this call; it must be paired with
        // the release in the finally block below.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInvalidByVisitorCompany.acquire();
        // A null visitorId is bound as NULL; as with any = comparison against NULL, no row then
        // matches and the method returns 0.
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
        // Binding happens before the transaction opens; only executeUpdateDelete runs inside it.
        __db.beginTransaction();
        try {
            // Returns the number of deleted rows, for example 2 when two of the visitor's rows for
            // that company have max_mid 0 and is_current 0.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after endTransaction so the statement is handed back for the next caller
            // even when the delete threw.
            __preparedStmtOfDeleteInvalidByVisitorCompany.release(_stmt);
        }
    }

    /**
     * Deletes every row of the visitor regardless of company, is_current or completeness, and
     * returns the count; a null visitorId matches nothing and returns 0.
     */
    @Override
    public int remove(final String visitorId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByVisitor.acquire();
        if (visitorId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, visitorId);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByVisitor.release(_stmt);
        }
    }

    // Deletes the given talks by their echat_id through the deletion adapter
    @Override
    public int delete(final List<Talk> talkList) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handleMultiple binds and runs the delete once per Talk and returns the summed row
            // count, so an empty list yields 0; all deletes share this one transaction, so a
            // failure part-way rolls every one of them back.
            _total +=__deletionAdapterOfTalk.handleMultiple(talkList);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Bulk form of insertOrReplace(Talk) that returns no row ids.
     */
    @Override
    public void insertOrReplace(final List<Talk> talkList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each Talk is written in turn inside the single transaction opened above; if any
            // insert throws, none of the list is kept.
            __insertionAdapterOfTalk.insert(talkList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes one visitor's rows with the given is_current across all companies and returns the
     * count; with isCurrent 1 only that visitor's rows whose is_current is 1 are removed.
     */
    @Override
    public int deleteByVisitorAndCurrent(final String visitorId, final int isCurrent) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByVisitorCurrent.acquire();
        if (visitorId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, visitorId);
        }
        // isCurrent is compared as an exact integer, so a value of 2 matches only rows stored with
        // 2, not every non-zero row.
        _stmt.bindLong(2, isCurrent);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByVisitorCurrent.release(_stmt);
        }
    }

    /**
     * The narrowest visitor delete: visitor, company and is_current must all match, and a null
     * visitorId or companyId matches nothing.
     */
    @Override
    public int deleteByVisitorCompanyCurrent(final String visitorId, final Long companyId,
            final int isCurrent) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByVisitorCompanyCurrent.acquire();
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
        // The bind order visitor, company, is_current follows the placeholder order in the SQL of
        // __preparedStmtOfDeleteByVisitorCompanyCurrent.
        _stmt.bindLong(3, isCurrent);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByVisitorCompanyCurrent.release(_stmt);
        }
    }

    /**
     * Reports whether any incomplete row exists for the visitor, company and is_current, without
     * changing the table.
     */
    @Override
    public boolean hasInvalidTalks(final String visitorId, final Long companyId,
            final int isCurrent) {
        // Uses the same incomplete-row test as the deleteInvalid statements; count(echat_id)
        // counts only rows whose echat_id is not NULL.
        final String _sql = "SELECT count(echat_id) FROM talk_list WHERE visitor_id = ? and company_id = ? and is_current = ? and (min_mid <= 0 or max_mid <= 0 or talk_datetime <= 0)";
        // acquire reserves three argument slots from Room's query pool; the number must match the
        // placeholders in _sql.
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
        _statement.bindLong(3, isCurrent);
        __db.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            // An aggregate count always yields one row, so the else branch is only a fallback; the
            // result is true when the count is not zero, for example 3 incomplete rows give true
            // and 0 give false.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if reading throws, which returns
            // the query object to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Clears the table for all visitors and returns how many rows were removed; an already empty
     * table returns 0.
     */
    @Override
    public int deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Sets is_roam on every row with the given is_current; for example updateRoam(1, 0) gives
     * is_roam 1 to all rows with is_current 0, for every visitor and company.
     */
    @Override
    public void updateRoam(final int isRoam, final int isCurrent) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRoam.acquire();
        // isRoam fills the SET placeholder at 1 and isCurrent the WHERE placeholder at 2, matching
        // the order of the method parameters.
        _stmt.bindLong(1, isRoam);
        _stmt.bindLong(2, isCurrent);
        __db.beginTransaction();
        try {
            // The affected-row count is discarded, so callers cannot tell whether any row had the
            // given is_current.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateRoam.release(_stmt);
        }
    }

    @Override
    public List<String> getVisitorIds() {
        // DISTINCT collapses repeats, so each visitor id appears once; with no ORDER BY the list
        // comes back in whatever order SQLite returns.
        final String _sql = "SELECT DISTINCT visitor_id FROM talk_list";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Sized from the cursor's row count so the list does not need to grow while it is
            // filled.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // Rows with a NULL visitor_id contribute a single null entry to the list, which
                // callers must allow for.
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
     * Removes incomplete rows of one chat whose is_current is 0, regardless of visitor or company;
     * rows of that chat with any other is_current stay.
     */
    @Override
    public int deleteInvalidByChatId(final int chatId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInvalidByChat.acquire();
        _stmt.bindLong(1, chatId);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteInvalidByChat.release(_stmt);
        }
    }

    @Override
    public List<Talk> getAll() {
        // Newest first by talk_datetime; rows with equal talk_datetime come back in no guaranteed
        // order, and an empty table gives an empty list, never null.
        final String _sql = "SELECT * FROM talk_list ORDER BY talk_datetime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once per query, so the order of columns in
            // SELECT * does not matter; a missing column throws here instead of reading the wrong
            // field.
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echat_id");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_id");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfPreTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_talk_group_id");
            final int _cursorIndexOfMinMid = CursorUtil.getColumnIndexOrThrow(_cursor, "min_mid");
            final int _cursorIndexOfMaxMid = CursorUtil.getColumnIndexOrThrow(_cursor, "max_mid");
            final int _cursorIndexOfIsRoam = CursorUtil.getColumnIndexOrThrow(_cursor, "is_roam");
            final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_current");
            final int _cursorIndexOfTalkDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_datetime");
            final List<Talk> _result = new ArrayList<Talk>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Talk _item;
                _item = new Talk();
                final int _tmpEchatId;
                _tmpEchatId = _cursor.getInt(_cursorIndexOfEchatId);
                _item.setEchatId(_tmpEchatId);
                final String _tmpVisitorId;
                // Only the columns whose Talk fields accept null are checked with isNull first;
                // the numeric columns are read directly.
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
                final int _tmpChatId;
                _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
                _item.setChatId(_tmpChatId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final String _tmpPreTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfPreTalkGroupId)) {
                    _tmpPreTalkGroupId = null;
                } else {
                    _tmpPreTalkGroupId = _cursor.getString(_cursorIndexOfPreTalkGroupId);
                }
                _item.setPreTalkGroupId(_tmpPreTalkGroupId);
                final long _tmpMinMid;
                _tmpMinMid = _cursor.getLong(_cursorIndexOfMinMid);
                _item.setMinMid(_tmpMinMid);
                final long _tmpMaxMid;
                _tmpMaxMid = _cursor.getLong(_cursorIndexOfMaxMid);
                _item.setMaxMid(_tmpMaxMid);
                final int _tmpIsRoam;
                _tmpIsRoam = _cursor.getInt(_cursorIndexOfIsRoam);
                _item.setIsRoam(_tmpIsRoam);
                final int _tmpIsCurrent;
                _tmpIsCurrent = _cursor.getInt(_cursorIndexOfIsCurrent);
                _item.setIsCurrent(_tmpIsCurrent);
                final long _tmpTalkDatetime;
                _tmpTalkDatetime = _cursor.getLong(_cursorIndexOfTalkDatetime);
                _item.setTalkDatetime(_tmpTalkDatetime);
                // Each row becomes a fresh Talk, so the returned objects share no state with one
                // another or with the closed cursor.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Like deleteInvalidNotCurrent, but the caller chooses is_current, so incomplete current rows
     * can be removed as well.
     */
    @Override
    public int deleteInvalidByVisitorAndCompany(final String visitorId, final Long companyId,
            final int isCurrent) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInvalidByVisitorCompanyCurrent.acquire();
        // isCurrent goes to index 1 because is_current is the first placeholder in this
        // statement's SQL; binding in method-parameter order would compare the visitor id with
        // is_current and match no rows.
        _stmt.bindLong(1, isCurrent);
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
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteInvalidByVisitorCompanyCurrent.release(_stmt);
        }
    }

    /**
     * Returns at most selectCount rows of the chat, newest first; a chat with 5 rows and
     * selectCount 3 gives the 3 with the largest talk_datetime.
     */
    @Override
    public List<Talk> getRecentByChatId(final int chatId, final int selectCount) {
        final String _sql = "SELECT * FROM talk_list WHERE chat_id = ? ORDER BY talk_datetime DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, chatId);
        // selectCount is the LIMIT: 0 gives an empty list, and in SQLite a negative limit means no
        // limit, so -1 returns every row of the chat.
        _statement.bindLong(2, selectCount);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echat_id");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_id");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfPreTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_talk_group_id");
            final int _cursorIndexOfMinMid = CursorUtil.getColumnIndexOrThrow(_cursor, "min_mid");
            final int _cursorIndexOfMaxMid = CursorUtil.getColumnIndexOrThrow(_cursor, "max_mid");
            final int _cursorIndexOfIsRoam = CursorUtil.getColumnIndexOrThrow(_cursor, "is_roam");
            final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_current");
            final int _cursorIndexOfTalkDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_datetime");
            final List<Talk> _result = new ArrayList<Talk>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Talk _item;
                _item = new Talk();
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
                final int _tmpChatId;
                _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
                _item.setChatId(_tmpChatId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final String _tmpPreTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfPreTalkGroupId)) {
                    _tmpPreTalkGroupId = null;
                } else {
                    _tmpPreTalkGroupId = _cursor.getString(_cursorIndexOfPreTalkGroupId);
                }
                _item.setPreTalkGroupId(_tmpPreTalkGroupId);
                final long _tmpMinMid;
                _tmpMinMid = _cursor.getLong(_cursorIndexOfMinMid);
                _item.setMinMid(_tmpMinMid);
                final long _tmpMaxMid;
                _tmpMaxMid = _cursor.getLong(_cursorIndexOfMaxMid);
                _item.setMaxMid(_tmpMaxMid);
                final int _tmpIsRoam;
                _tmpIsRoam = _cursor.getInt(_cursorIndexOfIsRoam);
                _item.setIsRoam(_tmpIsRoam);
                final int _tmpIsCurrent;
                _tmpIsCurrent = _cursor.getInt(_cursorIndexOfIsCurrent);
                _item.setIsCurrent(_tmpIsCurrent);
                final long _tmpTalkDatetime;
                _tmpTalkDatetime = _cursor.getLong(_cursorIndexOfTalkDatetime);
                _item.setTalkDatetime(_tmpTalkDatetime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * All rows of one chat, newest first, whatever their visitor, company, is_current or is_roam.
     */
    @Override
    public List<Talk> getByChatId(final int chatId) {
        final String _sql = "SELECT * FROM talk_list WHERE chat_id = ? ORDER BY talk_datetime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, chatId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echat_id");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_id");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfPreTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_talk_group_id");
            final int _cursorIndexOfMinMid = CursorUtil.getColumnIndexOrThrow(_cursor, "min_mid");
            final int _cursorIndexOfMaxMid = CursorUtil.getColumnIndexOrThrow(_cursor, "max_mid");
            final int _cursorIndexOfIsRoam = CursorUtil.getColumnIndexOrThrow(_cursor, "is_roam");
            final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_current");
            final int _cursorIndexOfTalkDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_datetime");
            final List<Talk> _result = new ArrayList<Talk>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Talk _item;
                _item = new Talk();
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
                final int _tmpChatId;
                _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
                _item.setChatId(_tmpChatId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final String _tmpPreTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfPreTalkGroupId)) {
                    _tmpPreTalkGroupId = null;
                } else {
                    _tmpPreTalkGroupId = _cursor.getString(_cursorIndexOfPreTalkGroupId);
                }
                _item.setPreTalkGroupId(_tmpPreTalkGroupId);
                final long _tmpMinMid;
                _tmpMinMid = _cursor.getLong(_cursorIndexOfMinMid);
                _item.setMinMid(_tmpMinMid);
                final long _tmpMaxMid;
                _tmpMaxMid = _cursor.getLong(_cursorIndexOfMaxMid);
                _item.setMaxMid(_tmpMaxMid);
                final int _tmpIsRoam;
                _tmpIsRoam = _cursor.getInt(_cursorIndexOfIsRoam);
                _item.setIsRoam(_tmpIsRoam);
                final int _tmpIsCurrent;
                _tmpIsCurrent = _cursor.getInt(_cursorIndexOfIsCurrent);
                _item.setIsCurrent(_tmpIsCurrent);
                final long _tmpTalkDatetime;
                _tmpTalkDatetime = _cursor.getLong(_cursorIndexOfTalkDatetime);
                _item.setTalkDatetime(_tmpTalkDatetime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Rows of one chat with both the given is_current and is_roam, newest first.
     */
    @Override
    public List<Talk> getByChatIdCurrentRoam(final int chatId, final int isRoam, final int isCurrent) {
        final String _sql = "SELECT * FROM talk_list WHERE chat_id = ? and is_current = ? and is_roam = ? ORDER BY talk_datetime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        _statement.bindLong(1, chatId);
        // The SQL tests is_current before is_roam, so isCurrent is bound at 2 and isRoam at 3 even
        // though the method takes isRoam first.
        _statement.bindLong(2, isCurrent);
        _statement.bindLong(3, isRoam);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echat_id");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_id");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfPreTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_talk_group_id");
            final int _cursorIndexOfMinMid = CursorUtil.getColumnIndexOrThrow(_cursor, "min_mid");
            final int _cursorIndexOfMaxMid = CursorUtil.getColumnIndexOrThrow(_cursor, "max_mid");
            final int _cursorIndexOfIsRoam = CursorUtil.getColumnIndexOrThrow(_cursor, "is_roam");
            final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_current");
            final int _cursorIndexOfTalkDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_datetime");
            final List<Talk> _result = new ArrayList<Talk>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Talk _item;
                _item = new Talk();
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
                final int _tmpChatId;
                _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
                _item.setChatId(_tmpChatId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final String _tmpPreTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfPreTalkGroupId)) {
                    _tmpPreTalkGroupId = null;
                } else {
                    _tmpPreTalkGroupId = _cursor.getString(_cursorIndexOfPreTalkGroupId);
                }
                _item.setPreTalkGroupId(_tmpPreTalkGroupId);
                final long _tmpMinMid;
                _tmpMinMid = _cursor.getLong(_cursorIndexOfMinMid);
                _item.setMinMid(_tmpMinMid);
                final long _tmpMaxMid;
                _tmpMaxMid = _cursor.getLong(_cursorIndexOfMaxMid);
                _item.setMaxMid(_tmpMaxMid);
                final int _tmpIsRoam;
                _tmpIsRoam = _cursor.getInt(_cursorIndexOfIsRoam);
                _item.setIsRoam(_tmpIsRoam);
                final int _tmpIsCurrent;
                _tmpIsCurrent = _cursor.getInt(_cursorIndexOfIsCurrent);
                _item.setIsCurrent(_tmpIsCurrent);
                final long _tmpTalkDatetime;
                _tmpTalkDatetime = _cursor.getLong(_cursorIndexOfTalkDatetime);
                _item.setTalkDatetime(_tmpTalkDatetime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * One visitor's rows with the given is_current across all companies, newest first; a null
     * visitorId returns an empty list.
     */
    @Override
    public List<Talk> getByVisitorAndCurrent(final String visitorId, final int isCurrent) {
        final String _sql = "SELECT * FROM talk_list WHERE visitor_id = ? and is_current = ? ORDER BY talk_datetime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (visitorId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, visitorId);
        }
        _statement.bindLong(2, isCurrent);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echat_id");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_id");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfPreTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_talk_group_id");
            final int _cursorIndexOfMinMid = CursorUtil.getColumnIndexOrThrow(_cursor, "min_mid");
            final int _cursorIndexOfMaxMid = CursorUtil.getColumnIndexOrThrow(_cursor, "max_mid");
            final int _cursorIndexOfIsRoam = CursorUtil.getColumnIndexOrThrow(_cursor, "is_roam");
            final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_current");
            final int _cursorIndexOfTalkDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_datetime");
            final List<Talk> _result = new ArrayList<Talk>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Talk _item;
                _item = new Talk();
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
                final int _tmpChatId;
                _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
                _item.setChatId(_tmpChatId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final String _tmpPreTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfPreTalkGroupId)) {
                    _tmpPreTalkGroupId = null;
                } else {
                    _tmpPreTalkGroupId = _cursor.getString(_cursorIndexOfPreTalkGroupId);
                }
                _item.setPreTalkGroupId(_tmpPreTalkGroupId);
                final long _tmpMinMid;
                _tmpMinMid = _cursor.getLong(_cursorIndexOfMinMid);
                _item.setMinMid(_tmpMinMid);
                final long _tmpMaxMid;
                _tmpMaxMid = _cursor.getLong(_cursorIndexOfMaxMid);
                _item.setMaxMid(_tmpMaxMid);
                final int _tmpIsRoam;
                _tmpIsRoam = _cursor.getInt(_cursorIndexOfIsRoam);
                _item.setIsRoam(_tmpIsRoam);
                final int _tmpIsCurrent;
                _tmpIsCurrent = _cursor.getInt(_cursorIndexOfIsCurrent);
                _item.setIsCurrent(_tmpIsCurrent);
                final long _tmpTalkDatetime;
                _tmpTalkDatetime = _cursor.getLong(_cursorIndexOfTalkDatetime);
                _item.setTalkDatetime(_tmpTalkDatetime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * One visitor's rows for one company with any is_current value, newest first; either id being
     * null yields an empty list.
     */
    @Override
    public List<Talk> getByVisitorAndCompany(final String visitorId, final Long companyId) {
        final String _sql = "SELECT * FROM talk_list WHERE visitor_id = ? and company_id = ? ORDER BY talk_datetime DESC";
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
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echat_id");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_id");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfPreTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_talk_group_id");
            final int _cursorIndexOfMinMid = CursorUtil.getColumnIndexOrThrow(_cursor, "min_mid");
            final int _cursorIndexOfMaxMid = CursorUtil.getColumnIndexOrThrow(_cursor, "max_mid");
            final int _cursorIndexOfIsRoam = CursorUtil.getColumnIndexOrThrow(_cursor, "is_roam");
            final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_current");
            final int _cursorIndexOfTalkDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_datetime");
            final List<Talk> _result = new ArrayList<Talk>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Talk _item;
                _item = new Talk();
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
                final int _tmpChatId;
                _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
                _item.setChatId(_tmpChatId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final String _tmpPreTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfPreTalkGroupId)) {
                    _tmpPreTalkGroupId = null;
                } else {
                    _tmpPreTalkGroupId = _cursor.getString(_cursorIndexOfPreTalkGroupId);
                }
                _item.setPreTalkGroupId(_tmpPreTalkGroupId);
                final long _tmpMinMid;
                _tmpMinMid = _cursor.getLong(_cursorIndexOfMinMid);
                _item.setMinMid(_tmpMinMid);
                final long _tmpMaxMid;
                _tmpMaxMid = _cursor.getLong(_cursorIndexOfMaxMid);
                _item.setMaxMid(_tmpMaxMid);
                final int _tmpIsRoam;
                _tmpIsRoam = _cursor.getInt(_cursorIndexOfIsRoam);
                _item.setIsRoam(_tmpIsRoam);
                final int _tmpIsCurrent;
                _tmpIsCurrent = _cursor.getInt(_cursorIndexOfIsCurrent);
                _item.setIsCurrent(_tmpIsCurrent);
                final long _tmpTalkDatetime;
                _tmpTalkDatetime = _cursor.getLong(_cursorIndexOfTalkDatetime);
                _item.setTalkDatetime(_tmpTalkDatetime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // True when the latest non-current talk of the visitor and company has is_roam == 0
    @Override
    public boolean isLatestPastTalkNotRoamed(final String visitorId, final Long companyId) {
        // LIMIT 1 after the ORDER BY keeps only the newest non-current row, so older rows never
        // affect the answer; when no such row exists the cursor is empty and the result is false,
        // the same as when that row has a non-zero is_roam.
        final String _sql = "SELECT is_roam == 0 FROM talk_list WHERE visitor_id = ? and company_id = ? and is_current = 0 ORDER BY talk_datetime DESC LIMIT 1";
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
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                // SQLite evaluates is_roam == 0 to 1 or 0, which is then mapped to true or false.
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Matches talk_group_id exactly and ignores pre_talk_group_id; a null visitorId, companyId or
     * talkGroupId yields an empty list.
     */
    @Override
    public List<Talk> getByVisitorCompanyGroup(final String visitorId, final Long companyId,
            final String talkGroupId) {
        final String _sql = "SELECT * FROM talk_list WHERE visitor_id = ? and company_id = ? and talk_group_id = ? ORDER BY talk_datetime DESC";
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
        if (talkGroupId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, talkGroupId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEchatId = CursorUtil.getColumnIndexOrThrow(_cursor, "echat_id");
            final int _cursorIndexOfVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_id");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
            final int _cursorIndexOfTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_group_id");
            final int _cursorIndexOfPreTalkGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_talk_group_id");
            final int _cursorIndexOfMinMid = CursorUtil.getColumnIndexOrThrow(_cursor, "min_mid");
            final int _cursorIndexOfMaxMid = CursorUtil.getColumnIndexOrThrow(_cursor, "max_mid");
            final int _cursorIndexOfIsRoam = CursorUtil.getColumnIndexOrThrow(_cursor, "is_roam");
            final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_current");
            final int _cursorIndexOfTalkDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "talk_datetime");
            final List<Talk> _result = new ArrayList<Talk>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Talk _item;
                _item = new Talk();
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
                final int _tmpChatId;
                _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
                _item.setChatId(_tmpChatId);
                final String _tmpTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfTalkGroupId)) {
                    _tmpTalkGroupId = null;
                } else {
                    _tmpTalkGroupId = _cursor.getString(_cursorIndexOfTalkGroupId);
                }
                _item.setTalkGroupId(_tmpTalkGroupId);
                final String _tmpPreTalkGroupId;
                if (_cursor.isNull(_cursorIndexOfPreTalkGroupId)) {
                    _tmpPreTalkGroupId = null;
                } else {
                    _tmpPreTalkGroupId = _cursor.getString(_cursorIndexOfPreTalkGroupId);
                }
                _item.setPreTalkGroupId(_tmpPreTalkGroupId);
                final long _tmpMinMid;
                _tmpMinMid = _cursor.getLong(_cursorIndexOfMinMid);
                _item.setMinMid(_tmpMinMid);
                final long _tmpMaxMid;
                _tmpMaxMid = _cursor.getLong(_cursorIndexOfMaxMid);
                _item.setMaxMid(_tmpMaxMid);
                final int _tmpIsRoam;
                _tmpIsRoam = _cursor.getInt(_cursorIndexOfIsRoam);
                _item.setIsRoam(_tmpIsRoam);
                final int _tmpIsCurrent;
                _tmpIsCurrent = _cursor.getInt(_cursorIndexOfIsCurrent);
                _item.setIsCurrent(_tmpIsCurrent);
                final long _tmpTalkDatetime;
                _tmpTalkDatetime = _cursor.getLong(_cursorIndexOfTalkDatetime);
                _item.setTalkDatetime(_tmpTalkDatetime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes the visitor's rows with the given is_current except those whose company_id is in
     * excludeCompanyIds, and returns the count.
     */
    @Override
    public int deleteByVisitorExcludingCompanies(final String visitorId,
            final List<Long> excludeCompanyIds, final int isCurrent) {
        __db.assertNotSuspendingTransaction();
        // The SQL is assembled on each call because the IN list needs as many placeholders as
        // there are excluded ids.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM talk_list WHERE visitor_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" and is_current = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" and company_id not in (");
        // one placeholder per excluded company id
        final int _inputSize = excludeCompanyIds.size();
        // appendPlaceholders writes comma-separated question marks, so three ids make the SQL end
        // with company_id not in (?,?,?). An empty list leaves not in (), which SQLite treats as
        // always true, deleting every matching row; a null list throws at size() before anything
        // runs.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh for each call since its text changes with the list size; it is not a
        // shared statement, so it has no acquire or release.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (visitorId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, visitorId);
        }
        // Indexes 1 and 2 are fixed for visitor_id and is_current; ids start at 3, so three ids
        // fill 3, 4 and 5.
        _argIndex = 2;
        _stmt.bindLong(_argIndex, isCurrent);
        _argIndex = 3;
        for (Long _item : excludeCompanyIds) {
            // A null id binds NULL; company_id NOT IN a list that holds NULL is never true, so
            // such a call deletes nothing. Rows whose company_id is NULL also survive whenever the
            // list is not empty.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Only executeUpdateDelete runs in the transaction; if it throws, the delete is rolled
        // back and no count is returned.
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
}
