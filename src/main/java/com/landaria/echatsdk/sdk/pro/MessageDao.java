package com.landaria.echatsdk.sdk.pro;

import androidx.lifecycle.LiveData;

import com.landaria.echatsdk.datalib.entity.ChatMessage;

import java.util.List;

@b3.f0_2
public interface MessageDao {

    /**
     * Both bounds are inclusive. maxMid 20 and minMid 10 return mids 10 through 20, newest first,
     * and hidden rows (show 0) are skipped.
     */
    @b3.s0_2("select * from messages where mid <= :maxMid and mid >= :minMid and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC")
    List<ChatMessage> getMessagesBetween(String visitorId,
                        Long companyId,
                        Long maxMid,
                        Long minMid);

    @b3.s0_2("select * from messages where visitorId = :visitorId and companyId = :companyId and echatId = :rowId order by echatId DESC limit 1")
    ChatMessage getMessageByRowId(String visitorId, Long companyId, Integer rowId);

    @b3.s0_2("select * from messages where visitorId = :visitorId and companyId = :companyId and identityKey = :identityKey order by echatId DESC limit 1")
    ChatMessage getMessageByIdentityKey(String visitorId, Long companyId, String identityKey);

    @b3.s0_2("select * from messages where visitorId = :visitorId and companyId = :companyId and clientFileId = :clientFileId order by echatId DESC limit 1")
    ChatMessage getMessageByClientFileId(String visitorId, Long companyId, String clientFileId);

    /**
     * Ties on mid are broken by createTime, then echatId. The row picked is therefore stable when
     * several rows share a mid.
     */
    @b3.s0_2("select * from messages where mid = :mid and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC limit 1")
    ChatMessage getMessageByMid(String visitorId, Long companyId, Integer mid);

    @b3.s0_2("select * from messages where visitorId = :visitorId and companyId = :companyId and bridgeMsgId = :bridgeMsgId order by echatId DESC limit 1")
    ChatMessage getMessageByBridgeMsgId(String visitorId, Long companyId, String bridgeMsgId);

    @androidx.room.c0_2
    Long queryLong(h3.h_2 query);

    @androidx.room.k0_2
    void updateMessages(List<ChatMessage> chatMessageList);

    /**
     * Rows with no mid are left out. selectCount caps how many of the newest visible rows come
     * back.
     */
    @b3.s0_2("select * from messages where mid not null and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC limit :selectCount")
    List<ChatMessage> getLatestMessages(String visitorId, Long companyId, Integer selectCount);

    /**
     * Strictly below mid, so the row holding mid itself is not returned again when paging
     * backwards.
     */
    @b3.s0_2("select * from messages where mid not null and mid < :mid and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC limit :selectCount")
    List<ChatMessage> getMessagesBeforeMid(Integer mid, String visitorId, Long companyId, Integer selectCount);

    /**
     * Half-open range: upperLimit 20 and minLimit 10 give mids 10 through 19.
     */
    @b3.s0_2("select * from messages where mid < :upperLimit and mid >= :minLimit and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC")
    List<ChatMessage> getMessagesInRange(Long upperLimit, Long minLimit, String visitorId, Long companyId);

    /**
     * Counts visible rows strictly below mid for this visitor and company.
     */
    @b3.s0_2("select count(*) from messages where mid < :mid and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC")
    Long countMessagesBeforeMid(Long mid, String visitorId, Long companyId);

    /**
     * No ordering is given, so observers must not rely on row order. getUnforwardedMessages
     * returns the same set oldest first.
     */
    @b3.s0_2("select * from messages where mid not null and visitorId = :visitorId and companyId = :companyId and isForward == 0 and show == 1")
    LiveData<List<ChatMessage>> observeUnforwardedMessages(String visitorId, Long companyId);

    @b3.s0_2("select count(echatId) from messages where visitorId = :visitorId and companyId = :companyId and isForward = 0 and show = 1")
    LiveData<Integer> observeUnforwardedCount(String visitorId, Long companyId);

    @b3.s0_2("select count(echatId) from messages where visitorId = :visitorId and companyId = :companyId and mid < :upperLimit and mid >= :minMid and show = 1 order by mid DESC, createTime DESC, echatId DESC")
    Integer countMessagesInRange(String visitorId, Long companyId, Long upperLimit, Long minMid);

    /**
     * echatId must be strictly greater than rowId, so the row at rowId is not counted.
     */
    @b3.s0_2("select count(echatId) from messages where visitorId = :visitorId and companyId = :companyId and isForward = 0 and show = 1 and echatId > :rowId")
    Integer countUnforwardedAfter(String visitorId, Long companyId, Integer rowId);

    @b3.s0_2("select * from messages where mid not null and mid >= :startMid and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC")
    List<ChatMessage> getMessagesWithMidFrom(Long startMid, String visitorId, Long companyId);

    @androidx.room.k0_2
    void updateMessage(ChatMessage chatMessage);

    @androidx.room.i_2
    int deleteMessages(List<ChatMessage> chatMessageList);

    @androidx.room.s_2(onConflict = 1)
    void insertMessage(ChatMessage chatMessage);

    @androidx.room.s_2(onConflict = 1)
    void insertMessages(List<ChatMessage> chatMessageList);

    /**
     * A NULL mid never satisfies mid >= startMid, so rows without a mid drop out here as well.
     */
    @b3.s0_2("SELECT * FROM messages where mid >= :startMid and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC")
    List<ChatMessage> getMessagesFrom(String visitorId, Long companyId, Long startMid);

    @b3.s0_2("SELECT * FROM messages where mid >= :startMid and visitorId = :visitorId and companyId = :companyId and show == 1 order by mid DESC, createTime DESC, echatId DESC limit :selectCount")
    List<ChatMessage> getMessagesFromLimited(String visitorId, Long companyId, Long startMid, Integer selectCount);

    /**
     * Not filtered on show, so hidden rows can be returned. A row qualifies if it has an mt or a
     * sendStatus of 1.
     */
    @b3.s0_2("SELECT * FROM messages where visitorId = :visitorId and companyId = :companyId and ( mt not null or sendStatus = 1 ) order by mid DESC, createTime DESC, echatId DESC limit 1")
    ChatMessage getLastMessage(String visitorId, Long companyId);

    @b3.s0_2("SELECT * FROM messages where visitorId = :visitorId and companyId = :companyId and et not null and sendStatus != 1 and mid > :mid order by mid DESC, createTime DESC, echatId DESC")
    List<ChatMessage> getMessagesWithEtAfterMid(String visitorId, Long companyId, Integer mid);

    @b3.s0_2("SELECT * FROM messages where echatId = :rowId")
    ChatMessage getMessageById(Integer rowId);

    /**
     * Spans every visitor and company. Only rows whose sendStatus is 2 or 3 qualify.
     */
    @b3.s0_2("SELECT * FROM messages where sendStatus in (2,3) and et in (:ets)")
    List<ChatMessage> getMessagesByEts(String... ets);

    @b3.s0_2("select * from messages")
    List<ChatMessage> getAllMessages();

    @b3.s0_2("SELECT * from messages where et != null and show == 0")
    List<ChatMessage> getHiddenMessagesWithEt();

    /**
     * Matches across all companies for this visitor.
     */
    @b3.s0_2("select * from messages where visitorId = :visitorId")
    List<ChatMessage> getMessagesByVisitor(String visitorId);

    /**
     * Ascending mid, then echatId, so the oldest unforwarded message comes first.
     */
    @b3.s0_2("select * from messages where mid not null and visitorId = :visitorId and companyId = :companyId and isForward == 0 and show == 1 order by mid ASC, echatId ASC")
    List<ChatMessage> getUnforwardedMessages(String visitorId, Long companyId);

    @b3.s0_2("delete from messages")
    void deleteAll();

    @b3.s0_2("SELECT DISTINCT visitorId FROM messages where companyId = :companyId")
    List<String> getVisitorIds(Long companyId);

    @b3.s0_2("UPDATE messages SET isForward = :isForward WHERE echatId in (:echatIdList)")
    int updateForwardState(int isForward, List<Long> echatIdList);

    @b3.s0_2("DELETE FROM messages WHERE echatId = :rowId and visitorId = :visitorId and companyId = :companyId")
    int deleteMessage(Integer rowId, String visitorId, Long companyId);

    /**
     * Not filtered by company: the newest createTime across all of this visitor's rows that have a
     * mid.
     */
    @b3.s0_2("select createTime from messages where visitorId = :visitorId and mid not null order by createTime desc limit 1")
    Long getLatestCreateTime(String visitorId);

    @b3.s0_2("select mid from messages where visitorId = :visitorId and companyId = :companyId and mid not null order by mid desc limit 1")
    long getLatestMid(String visitorId, Long companyId);


    /**
     * Deletes every row of this mt for the visitor and company, visible or hidden, and returns the
     * count.
     */
    @b3.s0_2("DELETE FROM messages WHERE visitorId = :visitorId and companyId = :companyId and mt = :mt")
    int deleteMessagesByMt(String visitorId, Long companyId, String mt);

}
