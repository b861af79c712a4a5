/*
 * Room DAO for the messages table, where nearly every query is scoped to one visitor and company.
 * Most reads of visible messages keep only rows with show = 1 and sort by mid, then createTime,
 * then echatId, all descending, so the highest mid comes first and ties fall to time and then row
 * id. Paged reads take a mid bound and a row count, while counts and LiveData observers report
 * unforwarded rows, meaning isForward = 0.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.room.Update;
import androidx.room.RawQuery;
import androidx.room.Query;
import androidx.room.Insert;
import androidx.room.Delete;
import androidx.room.Dao;
import androidx.lifecycle.LiveData;

import com.landaria.echatsdk.datalib.entity.ChatMessage;

import java.util.List;
import androidx.room.OnConflictStrategy;

@Dao
public interface MessageDao {

    /**
     * Both bounds are inclusive: minMid 10 and maxMid 20 return mids 10 through 20.
     */
    @Query("select * from messages where mid <= :maxMid and mid >= :minMid and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC")
    List<ChatMessage> getMessagesBetween(String visitorId,
                        Long companyId,
                        Long minMid,
                        Long maxMid);

    /**
     * Matches on row id but still requires the same visitor and company, so another visitor's row
     * yields null.
     */
    @Query("select * from messages where visitorId = :visitorId and companyId = :companyId and echatId = :rowId order by echatId DESC limit 1")
    ChatMessage getMessageByRowId(String visitorId, Long companyId, Integer rowId);

    @Query("select * from messages where visitorId = :visitorId and companyId = :companyId and identityKey = :identityKey order by echatId DESC limit 1")
    ChatMessage getMessageByIdentityKey(String visitorId, Long companyId, String identityKey);

    @Query("select * from messages where visitorId = :visitorId and companyId = :companyId and clientFileId = :clientFileId order by echatId DESC limit 1")
    ChatMessage getMessageByClientFileId(String visitorId, Long companyId, String clientFileId);

    @Query("select * from messages where mid = :mid and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC limit 1")
    ChatMessage getMessageByMid(String visitorId, Long companyId, Integer mid);

    @Query("select * from messages where visitorId = :visitorId and companyId = :companyId and bridgeMsgId = :bridgeMsgId order by echatId DESC limit 1")
    ChatMessage getMessageByBridgeMsgId(String visitorId, Long companyId, String bridgeMsgId);

    /**
     * Runs any caller-built SQL and reads the first column of the first result row as a Long.
     */
    @RawQuery
    Long queryLong(SupportSQLiteQuery query);

    @Update
    void updateMessages(List<ChatMessage> chatMessageList);

    /**
     * Returns up to selectCount of the highest-mid visible rows; rows without a mid never appear
     * in a page.
     */
    @Query("select * from messages where mid not null and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC limit :selectCount")
    List<ChatMessage> getLatestMessages(String visitorId, Long companyId, Integer selectCount);

    /**
     * Loads the next older page: mid 50 and selectCount 20 give at most 20 rows, from mid 49
     * downward.
     */
    @Query("select * from messages where mid not null and mid < :mid and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC limit :selectCount")
    List<ChatMessage> getMessagesBeforeMid(Integer mid, String visitorId, Long companyId, Integer selectCount);

    /**
     * Half-open range: minLimit 10 and upperLimit 20 cover mids 10 to 19, unlike
     * getMessagesBetween.
     */
    @Query("select * from messages where mid < :upperLimit and mid >= :minLimit and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC")
    List<ChatMessage> getMessagesInRange(Long minLimit, Long upperLimit, String visitorId, Long companyId);

    @Query("select count(*) from messages where mid < :mid and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC")
    Long countMessagesBeforeMid(Long mid, String visitorId, Long companyId);

    /**
     * LiveData query that Room re-runs and emits again whenever the messages table changes.
     */
    @Query("select * from messages where mid not null and visitorId = :visitorId and companyId = :companyId and isForward == 0 and show == 1")
    LiveData<List<ChatMessage>> observeUnforwardedMessages(String visitorId, Long companyId);

    @Query("select count(echatId) from messages where visitorId = :visitorId and companyId = :companyId and isForward = 0 and show = 1")
    LiveData<Integer> observeUnforwardedCount(String visitorId, Long companyId);

    /**
     * Same half-open range as getMessagesInRange, counted instead of loaded.
     */
    @Query("select count(echatId) from messages where visitorId = :visitorId and companyId = :companyId and mid < :upperLimit and mid >= :minMid and show = 1 order by mid DESC, createTime DESC, echatId DESC")
    Integer countMessagesInRange(String visitorId, Long companyId, Long minMid, Long upperLimit);

    /**
     * Counts unforwarded visible rows whose echatId is above rowId, comparing row ids rather than
     * mid.
     */
    @Query("select count(echatId) from messages where visitorId = :visitorId and companyId = :companyId and isForward = 0 and show = 1 and echatId > :rowId")
    Integer countUnforwardedAfter(String visitorId, Long companyId, Integer rowId);

    @Query("select * from messages where mid not null and mid >= :startMid and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC")
    List<ChatMessage> getMessagesWithMidFrom(Long startMid, String visitorId, Long companyId);

    @Update
    void updateMessage(ChatMessage chatMessage);

    @Delete
    int deleteMessages(List<ChatMessage> chatMessageList);

    /**
     * REPLACE deletes any row clashing on the primary key or a unique index and writes this one
     * instead.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMessage(ChatMessage chatMessage);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMessages(List<ChatMessage> chatMessageList);

    @Query("SELECT * FROM messages where mid >= :startMid and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC")
    List<ChatMessage> getMessagesFrom(String visitorId, Long companyId, Long startMid);

    /**
     * The limit applies after the descending sort, so it keeps the highest mids: for mids 5 to 9,
     * startMid 5 and selectCount 2 return 9 and 8.
     */
    @Query("SELECT * FROM messages where mid >= :startMid and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC limit :selectCount")
    List<ChatMessage> getMessagesFromLimited(String visitorId, Long companyId, Long startMid, Integer selectCount);

    /**
     * Picks the single top-sorted row that has an mt value or a sendStatus of 1, even if show is
     * 0.
     */
    @Query("SELECT * FROM messages where visitorId = :visitorId and companyId = :companyId and ( mt not null or sendStatus = 1 ) order by mid DESC, createTime DESC, echatId DESC limit 1")
    ChatMessage getLastMessage(String visitorId, Long companyId);

    /**
     * A row whose mid is NULL fails mid > :mid, so only rows with a mid above the given one are
     * returned.
     */
    @Query("SELECT * FROM messages where visitorId = :visitorId and companyId = :companyId and et not null and sendStatus != 1 and mid > :mid order by mid DESC, createTime DESC, echatId DESC")
    List<ChatMessage> getMessagesWithEtAfterMid(String visitorId, Long companyId, Integer mid);

    @Query("SELECT * FROM messages where echatId = :rowId")
    ChatMessage getMessageById(Integer rowId);

    /**
     * Each et passed expands into the IN list; only rows with sendStatus 2 or 3 and a listed et
     * are returned, across all visitors and companies.
     */
    @Query("SELECT * FROM messages where sendStatus in (2,3) and et in (:ets)")
    List<ChatMessage> getMessagesByEts(String... ets);

    @Query("select * from messages")
    List<ChatMessage> getAllMessages();

    @Query("SELECT * from messages where et not null and show == 0")
    List<ChatMessage> getHiddenMessagesWithEt();

    @Query("select * from messages where visitorId = :visitorId")
    List<ChatMessage> getMessagesByVisitor(String visitorId);

    /**
     * Ascending order here, lowest mid first, unlike the other visible-message reads.
     */
    @Query("select * from messages where mid not null and visitorId = :visitorId and companyId = :companyId and isForward == 0 and show == 1 order by mid ASC, echatId ASC")
    List<ChatMessage> getUnforwardedMessages(String visitorId, Long companyId);

    @Query("delete from messages")
    void deleteAll();

    /**
     * DISTINCT lists each visitor of the company once.
     */
    @Query("SELECT DISTINCT visitorId FROM messages where companyId = :companyId")
    List<String> getVisitorIds(Long companyId);

    /**
     * Returns how many rows changed; ids absent from the table are skipped.
     */
    @Query("UPDATE messages SET isForward = :isForward WHERE echatId in (:echatIdList)")
    int updateForwardState(int isForward, List<Long> echatIdList);

    @Query("DELETE FROM messages WHERE echatId = :rowId and visitorId = :visitorId and companyId = :companyId")
    int deleteMessage(Integer rowId, String visitorId, Long companyId);

    /**
     * Not filtered by company, so the newest createTime across all of this visitor's companies is
     * returned.
     */
    @Query("select createTime from messages where visitorId = :visitorId and mid not null order by createTime desc limit 1")
    Long getLatestCreateTime(String visitorId);

    @Query("select mid from messages where visitorId = :visitorId and companyId = :companyId and mid not null order by mid desc limit 1")
    long getLatestMid(String visitorId, Long companyId);


    /**
     * Returns the number of rows removed for that mt within one visitor and company.
     */
    @Query("DELETE FROM messages WHERE visitorId = :visitorId and companyId = :companyId and mt = :mt")
    int deleteMessagesByMt(String visitorId, Long companyId, String mt);

}
