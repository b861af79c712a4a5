/*
 * Room DAO for the chats table, where most queries select rows by visitorId and companyId. Inserts
 * replace on conflict. Updates adjust unread counts, chat status, the sync flag, the hide flag and
 * min_mid in SQL, and LiveData queries feed observers of unread totals and the visible chat list.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.Nullable;
import androidx.annotation.IntRange;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.landaria.echatsdk.datalib.entity.Chat;

import java.util.List;

@Dao
public interface ChatDao {

    /**
     * In SQL, "visitorId = NULL" is never true, so a null visitorId here and in the other visitor
     * filters matches no rows.
     */
    @Query("SELECT * FROM chats WHERE visitorId = :visitorId ")
    List<Chat> getChatsByVisitor(@Nullable String visitorId);

    @Query("SELECT * FROM chats WHERE echatId = :echatId")
    Chat getChatById(Integer echatId);

    /**
     * REPLACE deletes a row that conflicts on a unique key and inserts the new one; the returned
     * Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertChat(Chat chat);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertChats(List<Chat> chats);

    @Update
    void updateChat(Chat chat);

    @Update
    void updateChats(List<Chat> chats);

    @Query("UPDATE chats SET unreadCount = 0 " +
            "WHERE visitorId = :visitorId AND companyId = :companyId")
    void resetUnreadCount(
            @Nullable String visitorId,
            long companyId);

    /**
     * The increment is done inside SQL, so no read-modify-write happens in Java; a negative count
     * lowers the value.
     */
    @Query("UPDATE chats SET unreadCount = unreadCount + :count " +
            "WHERE visitorId = :visitorId AND companyId = :companyId")
    void addUnreadCount(
            @Nullable String visitorId,
            long companyId,
            int count);

    /**
     * Every row matching the visitor and company gets the same added count, last message and
     * timestamp.
     */
    @Query("UPDATE chats SET " +
            "unreadCount = unreadCount + :count, " +
            "lastMessage = :message, " +
            "updateTime = :timestamp " +
            "WHERE visitorId = :visitorId AND companyId = :companyId")
    void addUnreadAndLastMessage(
            @Nullable String visitorId,
            long companyId,
            int count,
            String message,
            long timestamp);

    @Query("UPDATE chats SET chatStatus = :chatStatus "
            + " WHERE visitorId = :visitorId AND companyId = :companyId")
    void updateChatStatus(@Nullable String visitorId, long companyId, int chatStatus);

    /**
     * Every chat of the visitor whose company is outside the list is reset to status 0. SQLite
     * accepts an empty list, which then resets all of that visitor's chats.
     */
    @Query("UPDATE chats SET chatStatus = 0 WHERE visitorId = :visitorId AND companyId not in (:companyIds) ")
    void resetChatStatusExcept(@Nullable String visitorId, List<Long> companyIds);

    /**
     * Applies to every visitor's chats; the CASE leaves rows already at 0 at their value.
     */
    @Query("UPDATE chats SET chatStatus = CASE WHEN chatStatus != 0 THEN 0 ELSE chatStatus END")
    void clearChatStatus();

    /**
     * Room reads the first row, so if several chats share the visitor and company, only one count
     * comes back.
     */
    @Query("SELECT unreadCount from chats WHERE companyId = :companyId and visitorId = :visitorId")
    int getUnreadCount(@Nullable String visitorId, long companyId);

    /**
     * Only counts at or above zero are reset to 0; negative values are left as they are.
     */
    @Query("UPDATE chats SET unreadCount = CASE WHEN unreadCount >= 0 THEN 0 ELSE unreadCount END where visitorId = :visitorId")
    void clearUnreadCount(@Nullable String visitorId);

    @Delete
    int deleteChat(Chat chat);

    @Query("delete from chats")
    void deleteAllChats();

    @Delete
    void deleteChats(List<Chat> chats);

    /**
     * Returns the single first row of the ordering: newest createTime, with ties broken by newest
     * updateTime.
     */
    @Query("SELECT * FROM chats WHERE visitorId = :visitorId and companyId = :companyId ORDER BY createTime DESC, updateTime DESC")
    Chat getChatByVisitorAndCompany(@Nullable String visitorId, long companyId);

    // 获取所有会话列表
    @Query("SELECT * FROM chats ")
    List<Chat> getAllChats();

    // 获取所有未结束会话
    @Query("SELECT * FROM chats WHERE chatStatus != 0 ")
    @Deprecated
    List<Chat> getActiveChats();

    // 获取访客所有未结束会话
    @Query("SELECT * FROM chats WHERE chatStatus != 0 and visitorId = :visitorId ")
    List<Chat> getActiveChatsByVisitor(@Nullable String visitorId);

    /**
     * The newest-created chat comes first; AnonymousVisitorTransfer relies on this when it keeps
     * index 0 and deletes the rest.
     */
    @Query("SELECT * FROM chats WHERE visitorId = :visitorId and companyId = :companyId ORDER BY createTime DESC")
    List<Chat> getChatListByVisitorAndCompany(@Nullable String visitorId, long companyId);

    @Query("UPDATE chats SET need_sync = :needSync WHERE visitorId = :visitorId AND companyId in (:companyIds) ")
    void updateSyncForCompanies(@Nullable String visitorId, int needSync, List<Long> companyIds);

    /**
     * Sets status, sync flag and min_mid together for every company of the visitor that is not in
     * the exclusion list.
     */
    @Query("UPDATE chats SET chatStatus = :chatStatus, need_sync = :needSync, min_mid = :minMid WHERE visitorId = :visitorId AND companyId not in (:excludeCompanyIdList) ")
    void updateChatStatusAndSync(@Nullable String visitorId, int chatStatus, int needSync, long minMid, List<Long> excludeCompanyIdList);

    @Query("SELECT * FROM chats WHERE visitorId = :visitorId and need_sync = :needSync ORDER BY createTime DESC, updateTime DESC")
    List<Chat> getChatsNeedSync(@Nullable String visitorId, @IntRange(from = 0L, to = 1L) int needSync);

    @Query("UPDATE chats SET hide = :hide WHERE visitorId = :visitorId AND companyId = :companyId")
    void hideChat(@Nullable String visitorId, long companyId, @IntRange(from = 0L, to = 1L) int hide);

    @Query("UPDATE chats SET hide = :hide WHERE visitorId = :visitorId")
    int hideChatsForVisitor(
            @Nullable String visitorId,
            @IntRange(from = 0, to = 1) int hide);

    @Query("UPDATE chats SET min_mid = :minMid WHERE visitorId = :visitorId AND companyId = :companyId")
    void updateMinMid(@Nullable String visitorId, long companyId, long minMid);

    /**
     * SUM over zero rows is SQL NULL, so observers can receive a null Integer when the visitor has
     * no chats.
     */
    @Query("SELECT sum(unreadCount) FROM chats WHERE visitorId = :visitorId")
    LiveData<Integer> getUnreadCountLiveData(@Nullable String visitorId);

    @Query("SELECT sum(unreadCount) FROM chats WHERE visitorId = :visitorId")
    int getTotalUnreadCount(@Nullable String visitorId);

    /**
     * Only unhidden chats are listed, pinned ones first (top DESC), then the most recently
     * updated.
     */
    @Query("SELECT * FROM chats WHERE hide == 0 and visitorId = :visitorId ORDER BY top DESC, updateTime DESC")
    LiveData<List<Chat>> getVisibleChatsLiveData(@Nullable String visitorId);
}
