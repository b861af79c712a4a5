package com.landaria.echatsdk.sdk.pro;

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
    void loadChatCount(@h.h0_2 String visitorId, @h.f0_2 ChatCallback chatCallback);

    List<Chat> getChatsByInvalid(@h.h0_2 String visitorId, @IntRange(from = 0, to = 1) int invalid);

    void updateStatus(@h.h0_2 String visitorId, int status, List<Long> echatIds);

    void updateChats(@h.h0_2 String visitorId, int type, int companyAlive, long companyId, List<Long> echatIds);

    long insertChat(@h.f0_2 Chat chat);

    int updateChat(@h.f0_2 Chat chat);

    void deleteAllChats();

    List<Chat> getAllChats();

    Chat findChat(@h.h0_2 String visitorId, long companyId);

    Chat getChat(@h.h0_2 Integer echatId);

    List<Chat> getChats();

    void saveChat(@h.f0_2 Chat chat);

    void setStatus(@h.h0_2 String visitorId, long companyId, int status);

    void setQueueInfo(@h.h0_2 String visitorId, long companyId, int status, String firstQueueTime, long forceTransfer);

    void changeStatus(@h.h0_2 String visitorId, long companyId, int status);

    void setShow(@h.h0_2 String visitorId, long companyId, @IntRange(from = 0, to = 1) int show);

    void setEchatId(@h.h0_2 String visitorId, long companyId, long echatId);

    LiveData<List<Chat>> observeChats(@h.f0_2 String visitorId);

    LiveData<Integer> observeChatCount(String visitorId);

    void removeChat(@h.h0_2 String visitorId, long companyId);

    void clearChats(@h.h0_2 String visitorId);

    int countChats(@h.h0_2 String visitorId, long companyId);

    int countVisitorChats(@h.h0_2 String visitorId);

    List<Chat> getChatList(@h.h0_2 String visitorId, long companyId);

    void markBackToBottom(@h.h0_2 String visitorId, List<Long> needBackToBottomList);

    /**
     * The callback receives the resulting list of Long values.
     */
    void insertChats(@h.f0_2 List<Chat> chats, @h.f0_2 LongListCallback callback);

    void saveChats(@h.f0_2 List<Chat> chatList);

    void refreshChats(@h.f0_2 List<Chat> chatList);

    void removeChats(@h.f0_2 List<Chat> chatList);

    List<Chat> getChatsByVisitor(@h.h0_2 String visitorId);

    List<Chat> findChatsByVisitor(@h.h0_2 String visitorId);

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
