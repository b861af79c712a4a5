/*
 * Declares the chat message store that callers use. Most lookups and updates are keyed by a
 * visitor id and a company id, and a message is found by mid, echatId, row id, bridge id, identity
 * key or client file id. Reads come back in three ways: as direct return values, as LiveData that
 * callers observe, or through load methods that report with the nested callbacks' onEmpty or
 * onLoaded.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.landaria.echatsdk.datalib.entity.ChatMessage;

import java.util.List;

public interface ChatMessageDao {

    void insertMessage(@NonNull ChatMessage message);

    /**
     * Returns a primitive long, while getLastMid below returns a boxed Long that callers may need
     * to check for null.
     */
    long getLatestMid(String visitorId, Long companyId);

    void updateMessages(@NonNull List<ChatMessage> messages);

    void updateMessage(@NonNull ChatMessage message);

    void saveMessage(@NonNull ChatMessage message);

    void deleteMessages(@NonNull List<ChatMessage> messages);

    List<ChatMessage> getMessagesByVisitor(@NonNull String visitorId);

    List<ChatMessage> getUnforwardedMessages(String visitorId, Long companyId);

    List<ChatMessage> getMessagesInMidRange(String visitorId, Long companyId, Long minMid, Long maxMid);

    List<ChatMessage> getMessagesByEts(String... ets);

    Long getLatestCreateTime(String visitorId);

    Long getLastMid(String visitorId, Long companyId, Long echatId, Integer limit);

    List<ChatMessage> getMessagesFromMid(String visitorId, Long companyId, Long minMid, Integer limit);

    ChatMessage getMessageByBridgeId(String visitorId, Long companyId, String bridgeId);

    List<ChatMessage> getPreviousMessages(Long echatId, String visitorId, Long companyId, Integer limit);

    ChatMessage getMessageByMid(String visitorId, Long companyId, Integer mid);

    ChatMessage getMessageByEchatId(Integer echatId);

    int deleteMessage(Integer echatId, String visitorId, Long companyId);

    Integer countUnforwardedAfter(String visitorId, Long companyId, Integer rowId);

    Integer countByMidRange(String visitorId, Long companyId, Long minMid, Long maxMid);

    int deleteByMessageType(String visitorId, Long companyId, String mt);

    /**
     * Both this and setForwardStatus take a flag and a list of echatIds; this one returns an
     * Integer result and the other returns nothing.
     */
    Integer updateForwardState(int isForward, List<Long> echatIds);

    void setForwardStatus(int setStatus, List<Long> echatIds);

    /**
     * Returns LiveData instead of a value, so callers observe it rather than read it once.
     */
    LiveData<Integer> getLiveUnreadCount(String visitorId, Long companyId);

    LiveData<List<ChatMessage>> getLiveMessages(String visitorId, Long companyId);

    ChatMessage getMessageByIdentityKey(String visitorId, Long companyId, String identityKey);

    ChatMessage getMessageByClientFileId(String visitorId, Long companyId, String clientFileId);

    ChatMessage getMessageByRowIdInChat(String visitorId, Long companyId, Integer rowId);

    void loadAllMessages(@NonNull ChatMessageListCallback callback);

    void loadMessageByBridgeId(String visitorId, Long companyId, String identityKey, @Nullable ChatMessageCallback chatMessageCallback);

    void loadPreviousMessages(Integer echatId, String visitorId, Long companyId, Integer limit, @NonNull ChatMessageListCallback callback);

    void deleteAll();

    /**
     * Reports one of two outcomes: onEmpty takes no data, and onLoaded carries the found message.
     */
    interface ChatMessageCallback {
        void onEmpty();

        void onLoaded(ChatMessage message);
    }

    /**
     * Same two-outcome shape as ChatMessageCallback, but onLoaded carries a list.
     */
    interface ChatMessageListCallback {
        void onEmpty();

        void onLoaded(List<ChatMessage> messages);
    }
}
