/*
 * Declares the storage contract for Chat records: reading and updating single chats, batches and
 * filtered lists, per-chat and total unread counts, sync flags, status, the hidden flag and
 * minMid. Most operations take a nullable visitorId together with a companyId, while getChatById
 * uses the echatId instead. Results come back in three ways: as plain return values, as LiveData
 * that callers observe, or through the nested callback interfaces for the asynchronous variants.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.annotation.IntRange;
import androidx.lifecycle.LiveData;

import com.landaria.echatsdk.datalib.entity.Chat;

import java.util.List;

/**
 * needSync and hide accept only 0 or 1. Chats are keyed by visitorId plus companyId, or by echatId.
 */
public interface ChatDataSource {

    /**
     * The count is delivered through ChatCallback rather than returned.
     */
    void getTotalUnreadCount(@Nullable String visitorId, @NonNull ChatCallback chatCallback);

    List<Chat> getChatsNeedSync(@Nullable String visitorId, @IntRange(from = 0, to = 1) int needSync);

    void updateSyncForCompanies(@Nullable String visitorId, int needSync, List<Long> companyIds);

    void updateChatStatusAndSync(@Nullable String visitorId, int chatStatus, int needSync, long minMid, List<Long> excludeCompanyIdList);

    long insertChat(@NonNull Chat chat);

    int deleteChat(@NonNull Chat chat);

    void deleteAllChats();

    List<Chat> getAllChats();

    Chat getChatByVisitorAndCompany(@Nullable String visitorId, long companyId);

    Chat getChatById(@Nullable Integer echatId);

    List<Chat> getActiveChats();

    void updateChat(@NonNull Chat chat);

    void updateChatStatus(@Nullable String visitorId, long companyId, int chatStatus);

    void addUnreadAndLastMessage(@Nullable String visitorId, long companyId, int count, String message, long timestamp);

    void addUnreadCount(@Nullable String visitorId, long companyId, int count);

    void hideChat(@Nullable String visitorId, long companyId, @IntRange(from = 0, to = 1) int hide);

    void updateMinMid(@Nullable String visitorId, long companyId, long minMid);

    LiveData<List<Chat>> getVisibleChatsLiveData(@NonNull String visitorId);

    /**
     * visitorId carries no nullability annotation here, unlike getTotalUnreadCount and
     * clearUnreadCount.
     */
    LiveData<Integer> getUnreadCountLiveData(String visitorId);

    void resetUnreadCount(@Nullable String visitorId, long companyId);

    void clearUnreadCount(@Nullable String visitorId);

    int getUnreadCount(@Nullable String visitorId, long companyId);

    /**
     * Synchronous twin of the callback-based getTotalUnreadCount above: the count is returned
     * directly, so the caller waits until it is ready.
     */
    int getTotalUnreadCount(@Nullable String visitorId);

    List<Chat> getChatListByVisitorAndCompany(@Nullable String visitorId, long companyId);

    void resetChatStatusExcept(@Nullable String visitorId, List<Long> companyIds);

    /**
     * The callback receives the resulting list of Long values.
     */
    void insertChats(@NonNull List<Chat> chats, @NonNull LongListCallback callback);

    /**
     * Same batch insert without a callback, so the resulting List<Long> never reaches the caller.
     */
    void insertChats(@NonNull List<Chat> chats);

    void updateChats(@NonNull List<Chat> chats);

    void deleteChats(@NonNull List<Chat> chats);

    List<Chat> getChatsByVisitor(@Nullable String visitorId);

    List<Chat> getActiveChatsByVisitor(@Nullable String visitorId);

    /**
     * Used by getTotalUnreadCount(visitorId, callback), so the int passed to onResult is that
     * unread count.
     */
    interface ChatCallback {
        void onResult(int status);

    }

    interface LongListCallback {
        void onResult(List<Long> result);
    }

    /**
     * onEmpty and onLoaded are separate paths, so an empty result is reported without passing a
     * list.
     */
    interface ChatListListener {
        void onEmpty();

        void onLoaded(List<Chat> chat);
    }

    /**
     * Single-chat counterpart of ChatListListener, with the same split between the empty and
     * loaded paths.
     */
    interface ChatListener {
        void onEmpty();

        void onLoaded(Chat chat);
    }


}
