package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.annotation.IntRange;
import androidx.lifecycle.LiveData;

import com.landaria.echatsdk.datalib.entity.Chat;

import java.util.List;

/**
 * invalid and show accept only 0 or 1. Chats are keyed by visitorId plus companyId, or by echatId.
 */
public interface ChatDao2 {

    /**
     * The status is delivered through ChatCallback rather than returned.
     */
    void loadChatCount(@Nullable String visitorId, @NonNull ChatCallback chatCallback);

    List<Chat> getChatsByInvalid(@Nullable String visitorId, @IntRange(from = 0, to = 1) int invalid);

    void updateStatus(@Nullable String visitorId, int status, List<Long> echatIds);

    void updateChats(@Nullable String visitorId, int type, int companyAlive, long companyId, List<Long> echatIds);

    long insertChat(@NonNull Chat chat);

    int updateChat(@NonNull Chat chat);

    void deleteAllChats();

    List<Chat> getAllChats();

    Chat findChat(@Nullable String visitorId, long companyId);

    Chat getChat(@Nullable Integer echatId);

    List<Chat> getChats();

    void saveChat(@NonNull Chat chat);

    void setStatus(@Nullable String visitorId, long companyId, int status);

    void setQueueInfo(@Nullable String visitorId, long companyId, int status, String firstQueueTime, long forceTransfer);

    void changeStatus(@Nullable String visitorId, long companyId, int status);

    void setShow(@Nullable String visitorId, long companyId, @IntRange(from = 0, to = 1) int show);

    void setEchatId(@Nullable String visitorId, long companyId, long echatId);

    LiveData<List<Chat>> observeChats(@NonNull String visitorId);

    LiveData<Integer> observeChatCount(String visitorId);

    void removeChat(@Nullable String visitorId, long companyId);

    void clearChats(@Nullable String visitorId);

    int countChats(@Nullable String visitorId, long companyId);

    int countVisitorChats(@Nullable String visitorId);

    List<Chat> getChatList(@Nullable String visitorId, long companyId);

    void markBackToBottom(@Nullable String visitorId, List<Long> needBackToBottomList);

    /**
     * The callback receives the resulting list of Long values.
     */
    void insertChats(@NonNull List<Chat> chats, @NonNull LongListCallback callback);

    void saveChats(@NonNull List<Chat> chatList);

    void refreshChats(@NonNull List<Chat> chatList);

    void removeChats(@NonNull List<Chat> chatList);

    List<Chat> getChatsByVisitor(@Nullable String visitorId);

    List<Chat> findChatsByVisitor(@Nullable String visitorId);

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

    interface ChatListener {
        void onEmpty();

        void onLoaded(Chat chat);
    }


}
