/*
 * Wraps a ChatMessageDao, hands every call on to it, and keeps two in-memory caches in front of
 * two lookups: the highest mid per visitor and company, and the latest create time per visitor.
 * Single-message writes (insert, update, save) raise existing cached maxima before delegating.
 * Bulk updates and deletes only mark both caches stale. The next ensureMidCache or
 * ensureCreateTimeCache call clears the stale map, so getLatestMid and getLatestCreateTime reload
 * from the wrapped DAO on a miss. Both maps are created lazily and no locking guards them here.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.lifecycle.LiveData;

import com.blankj.utilcode.util.ObjectUtils;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CachedChatMessageDataSource implements ChatMessageDao {
    /**
     * Every read and write ends in this DAO; the caches only shortcut getLatestMid and
     * getLatestCreateTime.
     */
    public final ChatMessageDao localDataSource;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    public static volatile CachedChatMessageDataSource instance;

    public Map<Integer, ChatMessage> messageByRowId;

    /**
     * Maps visitorId to latest create time; filled only by getLatestCreateTime misses and raised
     * by updateCreateTimeCache.
     */
    public Map<String, Long> createTimeCache;

    /**
     * Maps "visitorId_companyId" to the highest known mid; filled only by getLatestMid misses and
     * raised by updateMidCache.
     */
    public Map<String, Long> midCache;

    /**
     * Set by bulk updates and deletes; ensureCreateTimeCache resets it and empties the map on next
     * use.
     */
    public boolean createTimeCacheStale;

    public boolean midCacheStale;

    public CachedChatMessageDataSource(@NonNull ChatMessageDao localDataSource) {
        ObjectUtils.requireNonNull(localDataSource);
        this.localDataSource = localDataSource;
    }

    /**
     * Only the first caller's DAO is used; the argument of every later call is ignored.
     */
    public static CachedChatMessageDataSource getInstance(ChatMessageDao localDataSource) {
        if (instance == null) {
            synchronized (CachedChatMessageDataSource.class) {
                if (instance == null) {
                    instance = new CachedChatMessageDataSource(localDataSource);
                }
            }
        }
        return instance;
    }

    @Override
    public void insertMessage(@NonNull ChatMessage message) {
        ObjectUtils.requireNonNull(message);

        // The cached maxima are raised before the DAO write, so a following getLatestMid sees the
        // new mid without a query.
        this.updateSyncCaches(message);
        localDataSource.insertMessage(message);
    }

    @Override
    public void updateMessage(@NonNull ChatMessage message) {
        ObjectUtils.requireNonNull(message);
        this.updateSyncCaches(message);
        localDataSource.updateMessage(message);
    }

    /**
     * Mid cache first, then create time; each applies its own ensure step, so a pending stale flag
     * is consumed here too.
     */
    public final void updateSyncCaches(@NonNull ChatMessage message) {
        this.updateMidCache(message);
        this.updateCreateTimeCache(message);
    }

    /**
     * Only an entry that already exists is raised; for a visitor not yet queried nothing is
     * stored, and the next getLatestCreateTime still reads from the DAO.
     */
    public final void updateCreateTimeCache(ChatMessage message) {
        ensureCreateTimeCache();
        Long maxCreateTime = createTimeCache.get(message.getVisitorId());
        // Example: cached 100 and message time 150 stores 150; a time of 90, or 0 and below,
        // leaves 100.
        if(maxCreateTime != null && message.getCreateTime() > maxCreateTime && message.getCreateTime() > 0) {
            createTimeCache.put(message.getVisitorId(), message.getCreateTime());
        }
    }

    /**
     * 更新mid缓存
     */
    public final void updateMidCache(ChatMessage message) {
        ensureMidCache();
        // Key format "visitorId_companyId", e.g. "v1_7". It must match the key built in
        // getLatestMid.
        String uniqueKey = message.getVisitorId() + "_" + message.getCompanyId();
        Long maxMid = midCache.get(uniqueKey);
        // A null mid or one not above the cached value is ignored, e.g. cached 10 with mid 12
        // stores 12 while mid 8 keeps 10.
        if(maxMid != null && message.getMid() != null && message.getMid() > maxMid && message.getMid() > 0) {
            midCache.put(uniqueKey, (long)message.getMid());
        }
    }

    @Override
    public void updateMessages(@NonNull List<ChatMessage> message) {
        ObjectUtils.requireNonNull(message);

        // A bulk update may change mids or times of many rows, so both caches are flagged stale
        // instead of being adjusted message by message.
        midCacheStale = true;
        createTimeCacheStale = true;
        localDataSource.updateMessages(message);
    }

    @Override
    public void saveMessage(@NonNull ChatMessage message) {
        ObjectUtils.requireNonNull(message);
        this.updateSyncCaches(message);
        localDataSource.saveMessage(message);
    }

    @Override
    public List<ChatMessage> getMessagesByEts(String... ets) {
        return localDataSource.getMessagesByEts(ets);
    }


    @Override
    public ChatMessage getMessageByMid(String visitorId, Long companyId, Integer mid) {
        return localDataSource.getMessageByMid(visitorId, companyId, mid);
    }


    @Override
    public List<ChatMessage> getMessagesByVisitor(@NonNull String visitorId) {
        ObjectUtils.requireNonNull(visitorId);
        return localDataSource.getMessagesByVisitor(visitorId);
    }

    @Override
    public ChatMessage getMessageByClientFileId(String visitorId, Long companyId, String clientFileId) {
        return localDataSource.getMessageByClientFileId(visitorId, companyId, clientFileId);
    }

    @Override
    public void loadAllMessages(@NonNull final ChatMessageListCallback callback) {
        ObjectUtils.requireNonNull(callback);

        // The caller's callback is relayed unchanged for both the loaded and the empty case.
        localDataSource.loadAllMessages(new ChatMessageListCallback() {
            @Override
            public void onLoaded(List<ChatMessage> chatMessages) {
                callback.onLoaded(chatMessages);
            }

            @Override
            public void onEmpty() {
                callback.onEmpty();
            }
        });
    }

    @Override
    public List<ChatMessage> getUnforwardedMessages(String visitorId, Long companyId) {
        return localDataSource.getUnforwardedMessages(visitorId, companyId);
    }

    @Override
    public ChatMessage getMessageByRowIdInChat(String visitorId, Long companyId, Integer rowId) {
        return localDataSource.getMessageByRowIdInChat(visitorId, companyId, rowId);
    }

    @Override
    public List<ChatMessage> getMessagesFromMid(String visitorId, Long companyId, Long startMid, Integer limit) {
        return localDataSource.getMessagesFromMid(visitorId, companyId, startMid, limit);
    }

    @Override
    public void loadPreviousMessages(Integer mid, String visitorId, Long companyId, Integer selectCount, @NonNull final ChatMessageListCallback callback) {
        ObjectUtils.requireNonNull(callback);
        this.localDataSource.loadPreviousMessages(mid, visitorId, companyId, selectCount, new ChatMessageListCallback() {
            @Override
            public void onLoaded(List<ChatMessage> messages) {
                callback.onLoaded(messages);
            }

            @Override
            public void onEmpty() {
                callback.onEmpty();
            }
        });
    }

    @Override
    public List<ChatMessage> getPreviousMessages(Long mid, String visitorId, Long companyId, Integer selectCount) {
        return localDataSource.getPreviousMessages(mid, visitorId, companyId, selectCount);
    }

    @Override
    public int deleteByMessageType(String visitorId, Long companyId, String mt) {
        ObjectUtils.requireNonNulls(visitorId, companyId, mt);
        // Deleting may remove the row that held the cached maximum, so both caches must be rebuilt
        // from the DAO.
        this.midCacheStale = true;
        this.createTimeCacheStale = true;
        return localDataSource.deleteByMessageType(visitorId, companyId, mt);
    }

    @Override
    public ChatMessage getMessageByIdentityKey(String visitorId, Long companyId, String identityKey) {
        return localDataSource.getMessageByIdentityKey(visitorId, companyId, identityKey);
    }

    @Override
    public List<ChatMessage> getMessagesInMidRange(String visitorId, Long companyId, Long minMid, Long maxMid) {
        return localDataSource.getMessagesInMidRange(visitorId, companyId, minMid, maxMid);
    }

    @Override
    public Integer countUnforwardedAfter(String visitorId, Long companyId, Integer rowId) {
        return localDataSource.countUnforwardedAfter(visitorId, companyId, rowId);
    }

    @Override
    public long getLatestMid(String visitorId, Long companyId) {
        // Runs first so a pending stale flag empties the map before the lookup.
        ensureMidCache();
        String uniqueKey = visitorId + "_" + companyId;
        Long maxMid = midCache.get(uniqueKey);
        // On a miss the DAO value is stored, and later calls are served from the map until it is
        // marked stale or raised by a write.
        if(maxMid == null) {
            maxMid = localDataSource.getLatestMid(visitorId, companyId);
            midCache.put(uniqueKey, maxMid);
        }
        return maxMid;
    }

    @Override
    public int deleteMessage(Integer rowId, String visitorId, Long companyId) {
        // Same reason as the other deletes: the deleted row may have carried the cached maximum.
        this.midCacheStale = true;
        this.createTimeCacheStale = true;
        return localDataSource.deleteMessage(rowId, visitorId, companyId);
    }

    @Override
    public Long getLastMid(String visitorId, Long companyId, Long mid, Integer selectCount) {
        return localDataSource.getLastMid(visitorId, companyId, mid, selectCount);
    }

    @Override
    public Integer updateForwardState(int isForward, List<Long> echatIdList) {
        return localDataSource.updateForwardState(isForward, echatIdList);
    }

    @Override
    public void setForwardStatus(int isForward, List<Long> echatIdList) {
        localDataSource.setForwardStatus(isForward, echatIdList);
    }

    @Override
    public void loadMessageByBridgeId(String visitorId, Long companyId, String bridgeMsgId, @Nullable final ChatMessageCallback callback) {
        this.localDataSource.loadMessageByBridgeId(visitorId, companyId, bridgeMsgId, new ChatMessageCallback() {
            @Override
            public void onLoaded(ChatMessage message) {
                // The callback is nullable, so both paths check it before relaying.
                if (callback != null) callback.onLoaded(message);
            }

            @Override
            public void onEmpty() {
                if (callback != null) callback.onEmpty();
            }
        });
    }

    @Override
    public ChatMessage getMessageByBridgeId(String visitorId, Long companyId, String bridgeMsgId) {
        return localDataSource.getMessageByBridgeId(visitorId, companyId, bridgeMsgId);
    }

    @Override
    public Long getLatestCreateTime(String visitorId) {
        ensureCreateTimeCache();
        Long maxCreateTime = createTimeCache.get(visitorId);
        // If the DAO returns null, null is stored, and since get then yields null again, the next
        // call queries the DAO once more.
        if(maxCreateTime == null) {
            maxCreateTime = localDataSource.getLatestCreateTime(visitorId);
            createTimeCache.put(visitorId, maxCreateTime);
        }
        return maxCreateTime;
    }

    @Override
    public ChatMessage getMessageByEchatId(Integer rowId) {
        ObjectUtils.requireNonNull(rowId);
        return localDataSource.getMessageByEchatId(rowId);
    }

    @Override
    public LiveData<List<ChatMessage>> getLiveMessages(String visitorId, Long companyId) {
        return localDataSource.getLiveMessages(visitorId, companyId);
    }

    @Override
    public LiveData<Integer> getLiveUnreadCount(String visitorId, Long companyId) {
        return localDataSource.getLiveUnreadCount(visitorId, companyId);
    }

    @Override
    public void deleteMessages(@NonNull List<ChatMessage> messages) {
        ObjectUtils.requireNonNull(messages);
        this.midCacheStale = true;
        this.createTimeCacheStale = true;
        localDataSource.deleteMessages(messages);
    }

    @Override
    public void deleteAll() {
        this.midCacheStale = true;
        this.createTimeCacheStale = true;
        localDataSource.deleteAll();
    }

    @Override
    public Integer countByMidRange(String visitorId, Long companyId, Long minMid, Long upperLimit) {
        return localDataSource.countByMidRange(visitorId, companyId, minMid, upperLimit);
    }

    //============ 缓存处理 ============

    public final void ensureCreateTimeCache() {
        // Created on first use by either the lookup or the write path.
        if(createTimeCache == null) {
            createTimeCache = new LinkedHashMap<>();
        }
        // The flag is reset before the clear, so one stale marking costs exactly one clear.
        if(createTimeCacheStale) {
            createTimeCacheStale = false;
            createTimeCache.clear();
        }
    }
    /**
     * Same lazy creation and stale clearing as ensureCreateTimeCache, for the mid map.
     */
    public final void ensureMidCache() {
        if(midCache == null) {
            midCache = new LinkedHashMap<>();
        }
        if(midCacheStale) {
            midCacheStale = false;
            midCache.clear();
        }
    }
}
