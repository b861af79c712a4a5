/*
 * Reads the stored chat messages for one visitor and company, from the chat's minimum mid up to
 * the latest cached mid, reverses them, and wraps them in a JSON object whose functionName is
 * forwardSyncChatMessage. The echat ids of messages with forward flag 0 are then set to forward
 * state 1 before the JSON is returned. SyncMessageTask runs it inside the database's
 * runInTransaction call, after the config sync.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.GsonUtils;
import com.landaria.echatsdk.datalib.entity.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class ChatMessageSyncTask implements Callable<String> {

    /**
     * Supplies visitorId and companyId; call reads no other field of it.
     */
    public final SyncMessageTask syncTask;

    public ChatMessageSyncTask(final SyncMessageTask syncTask) {
        this.syncTask = syncTask;
    }

    @Override
    public String call() throws Exception {

        ValidatedChatDataSource validatedChatDataSource = EChatCore.getInstance().getChatRepository();
        CachedChatMessageDataSource cachedChatMessageDataSource = EChatCore.getInstance().getMessageRepository();
        Long minMid = validatedChatDataSource.getChatByVisitorAndCompany(syncTask.visitorId, syncTask.companyId).getMinMid();
        List<ChatMessage> chatMessageList = new ArrayList<>();
        // When the chat's minimum mid is 0 or less, no range is read, so the list stays empty and
        // the payload carries an empty array.
        if (minMid > 0) {
            // The latest mid is the upper bound passed to getMessagesInMidRange.
            long maxMid = cachedChatMessageDataSource.getLatestMid(syncTask.visitorId, syncTask.companyId);
            chatMessageList = cachedChatMessageDataSource.getMessagesInMidRange(syncTask.visitorId, syncTask.companyId, minMid, maxMid);
        }

        // Reverses whatever order getMessagesInMidRange returned; an empty list is unaffected.
        Collections.reverse(chatMessageList);
        SimpleArrayMap<String, Object> resultMap = new ArrayMap<>();
        resultMap.put("functionName", "forwardSyncChatMessage");
        resultMap.put("value", chatMessageList);
        ArrayList<Long> echatIdList = new ArrayList<>();
        for (ChatMessage chatMessage : chatMessageList) {
            // Only messages not yet forwarded are collected; for example, flags 0, 1, 0 yield two
            // ids.
            if (chatMessage.getIsForward() == 0) {
                echatIdList.add(Long.valueOf(chatMessage.getEchatId()));
            }
        }
        // Unlike the config sync, updateForwardState is called even when the id list is empty.
        cachedChatMessageDataSource.updateForwardState(1, echatIdList);

        // Serialises to an object with the keys functionName and value, which SyncMessageTask
        // hands to the bridge's callJSFunction.
        return GsonUtils.toJson(resultMap);
    }
}
