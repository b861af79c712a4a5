/*
 * Implements ChatMessageDao over a Room MessageDao, most methods passing the same arguments
 * straight through. Some methods add logic: getLastMid builds a raw SQL query, and
 * getPreviousMessages and getMessagesFromMid each pick one of two dao queries based on their
 * arguments. insertMessage, updateMessage and saveMessage all share the dao's single insert. The
 * asynchronous methods hand a supplier and a result consumer to AsyncRepository.execute, and
 * onList routes list results to onEmpty or onLoaded.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.blankj.utilcode.util.ObjectUtils;
import com.landaria.echatsdk.datalib.entity.ChatMessage;

import java.util.List;

/**
 * The local ChatMessageDao over the Room MessageDao, which CachedChatMessageDataSource wraps. Calls
 * run on the calling thread, except setForwardStatus and the load methods, which go through
 * execute and report to their callback on the main thread.
 */
public class MessageRepositoryImpl extends AsyncRepository implements ChatMessageDao {

    /**
     * volatile ensures that a thread which sees a non-null instance also sees it fully built,
     * which the double-checked getInstance relies on.
     */
    public static volatile MessageRepositoryImpl instance;

    /**
     * The only data source; every method below ends in a call on it.
     */
    public final MessageDao messageDao;

    public MessageRepositoryImpl(@NonNull MessageDao messageDao) {
        this.messageDao = ObjectUtils.requireNonNull(messageDao);
    }

    /**
     * Only the first call's dao is used; later calls return the same instance.
     */
    public static MessageRepositoryImpl getInstance(@NonNull MessageDao messageDao) {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads from both building one.
        if (instance == null) {
            synchronized (MessageRepositoryImpl.class) {
                if (instance == null) {
                    instance = new MessageRepositoryImpl(messageDao);
                }
            }
        }
        return instance;
    }

    @Override
    public void insertMessage(@NonNull ChatMessage message) {
        // All three writers use this same dao insert.
        messageDao.insertMessage(message);
    }

    /**
     * The visitor/company's highest mid, 0 when it has none.
     */
    @Override
    public long getLatestMid(String visitorId, Long companyId) {
        return messageDao.getLatestMid(visitorId, companyId);
    }

    @Override
    public void updateMessages(@NonNull List<ChatMessage> messages) {
        // The list form calls the dao's update, while updateMessage below calls its insert.
        messageDao.updateMessages(messages);
    }

    /**
     * Insert or replace: UploadMediaBridge stores its new media rows (echatId 0) through here and
     * reads them back by clientFileId.
     */
    @Override
    public void updateMessage(@NonNull ChatMessage message) {
        // Routes through the dao insert, so a row that is not yet stored gets added.
        messageDao.insertMessage(message);
    }

    @Override
    public void saveMessage(@NonNull ChatMessage message) {
        messageDao.insertMessage(message);
    }

    @Override
    public void deleteMessages(@NonNull List<ChatMessage> messages) {
        messageDao.deleteMessages(messages);
    }

    @Override
    public List<ChatMessage> getMessagesByVisitor(@NonNull String visitorId) {
        return messageDao.getMessagesByVisitor(visitorId);
    }

    @Override
    public List<ChatMessage> getUnforwardedMessages(String visitorId, Long companyId) {
        return messageDao.getUnforwardedMessages(visitorId, companyId);
    }

    @Override
    public List<ChatMessage> getMessagesInMidRange(String visitorId, Long companyId, Long minMid, Long maxMid) {
        // The bounds pass through unchanged; whether they are inclusive depends on the dao query.
        return messageDao.getMessagesBetween(visitorId, companyId, minMid, maxMid);
    }

    @Override
    public List<ChatMessage> getMessagesByEts(String... ets) {
        return messageDao.getMessagesByEts(ets);
    }

    /**
     * The visitor's latest createTime, across companies.
     */
    @Override
    public Long getLatestCreateTime(String visitorId) {
        return messageDao.getLatestCreateTime(visitorId);
    }

    /**
     * The lowest mid among the limit visible messages just below mid, or null when there are none.
     */
    @Override
    public Long getLastMid(String visitorId, Long companyId, Long mid, Integer limit) {
        // The inner select takes the visible messages with a non-null mid below mid, newest first,
        // capped at limit, and the outer select keeps their lowest mid. Example: visible mids 10,
        // 20, 30, 40 with mid 40 and limit 2 give inner rows 30 and 20, so the result is 20.
        // Arguments bind in placeholder order: mid, visitorId, companyId, limit.
        return messageDao.queryLong(new SimpleSQLiteQuery("select min(mid) from (select mid from messages"
                + " where mid not null and mid < ? and visitorId = ? and companyId = ? and show == 1"
                + " order by mid DESC limit ?)", new Object[]{mid, visitorId, companyId, limit}));
    }

    /**
     * A null limit (MessageSyncManager passes one) means no limit: SQLite refuses LIMIT NULL.
     */
    @Override
    public List<ChatMessage> getMessagesFromMid(String visitorId, Long companyId, Long minMid, Integer limit) {
        if (limit == null) {
            // A null limit selects every message from minMid on.
            return messageDao.getMessagesFrom(visitorId, companyId, minMid);
        }
        return messageDao.getMessagesFromLimited(visitorId, companyId, minMid, limit);
    }

    @Override
    public ChatMessage getMessageByBridgeId(String visitorId, Long companyId, String bridgeId) {
        return messageDao.getMessageByBridgeMsgId(visitorId, companyId, bridgeId);
    }

    @Override
    public List<ChatMessage> getPreviousMessages(Long mid, String visitorId, Long companyId, Integer limit) {
        // mid <= 0 asks for the first page: the newest messages.
        if (mid == null || mid <= 0) {
            // Example: mid 0 or null returns the newest limit messages; mid 120 returns up to
            // limit messages before 120.
            return messageDao.getLatestMessages(visitorId, companyId, limit);
        }
        // The Long mid is narrowed to int for the dao call.
        return messageDao.getMessagesBeforeMid(mid.intValue(), visitorId, companyId, limit);
    }

    @Override
    public ChatMessage getMessageByMid(String visitorId, Long companyId, Integer mid) {
        return messageDao.getMessageByMid(visitorId, companyId, mid);
    }

    @Override
    public ChatMessage getMessageByEchatId(Integer echatId) {
        return messageDao.getMessageById(echatId);
    }

    /**
     * Deletes the row echatId of this visitor/company and returns how many went.
     */
    @Override
    public int deleteMessage(Integer echatId, String visitorId, Long companyId) {
        return messageDao.deleteMessage(echatId, visitorId, companyId);
    }

    @Override
    public Integer countUnforwardedAfter(String visitorId, Long companyId, Integer rowId) {
        return messageDao.countUnforwardedAfter(visitorId, companyId, rowId);
    }

    @Override
    public Integer countByMidRange(String visitorId, Long companyId, Long minMid, Long maxMid) {
        return messageDao.countMessagesInRange(visitorId, companyId, minMid, maxMid);
    }

    @Override
    public int deleteByMessageType(String visitorId, Long companyId, String mt) {
        return messageDao.deleteMessagesByMt(visitorId, companyId, mt);
    }

    @Override
    public Integer updateForwardState(int isForward, List<Long> echatIds) {
        // Runs the update on the calling thread and returns its count; setForwardStatus runs the
        // same update through execute and drops the count.
        return messageDao.updateForwardState(isForward, echatIds);
    }

    @Override
    public void setForwardStatus(int isForward, List<Long> echatIds) {
        // The update's return value is not passed on.
        execute(() -> messageDao.updateForwardState(isForward, echatIds));
    }

    @Override
    public LiveData<Integer> getLiveUnreadCount(String visitorId, Long companyId) {
        // Returned straight from the dao for callers to observe; no query runs here.
        return messageDao.observeUnforwardedCount(visitorId, companyId);
    }

    @Override
    public LiveData<List<ChatMessage>> getLiveMessages(String visitorId, Long companyId) {
        return messageDao.observeUnforwardedMessages(visitorId, companyId);
    }

    @Override
    public ChatMessage getMessageByIdentityKey(String visitorId, Long companyId, String identityKey) {
        return messageDao.getMessageByIdentityKey(visitorId, companyId, identityKey);
    }

    @Override
    public ChatMessage getMessageByClientFileId(String visitorId, Long companyId, String clientFileId) {
        return messageDao.getMessageByClientFileId(visitorId, companyId, clientFileId);
    }

    @Override
    public ChatMessage getMessageByRowIdInChat(String visitorId, Long companyId, Integer rowId) {
        return messageDao.getMessageByRowId(visitorId, companyId, rowId);
    }

    @Override
    public void loadAllMessages(@NonNull ChatMessageListCallback callback) {
        // The dao query runs inside execute, and its list goes to onList.
        execute(messageDao::getAllMessages, list -> onList(list, callback));
    }

    @Override
    public void loadMessageByBridgeId(String visitorId, Long companyId, String bridgeMsgId, @Nullable ChatMessageCallback callback) {
        // The query runs even when callback is null; the result is then dropped.
        execute(() -> messageDao.getMessageByBridgeMsgId(visitorId, companyId, bridgeMsgId), message -> {
            if (callback == null) {
                return;
            }
            if (message == null) {
                callback.onEmpty();
            } else {
                callback.onLoaded(message);
            }
        });
    }

    @Override
    public void loadPreviousMessages(Integer mid, String visitorId, Long companyId, Integer limit, @NonNull ChatMessageListCallback callback) {
        // Unlike getPreviousMessages, mid is passed as given, with no first-page branch for mid <=
        // 0.
        execute(() -> messageDao.getMessagesBeforeMid(mid, visitorId, companyId, limit), list -> onList(list, callback));
    }

    @Override
    public void deleteAll() {
        // Runs on the calling thread, unlike the load methods.
        messageDao.deleteAll();
    }

    /**
     * An empty list is reported as onEmpty, never as onLoaded.
     */
    private static void onList(List<ChatMessage> list, ChatMessageListCallback callback) {
        // Example: a query with zero rows calls only onEmpty, and three rows call onLoaded once
        // with all three.
        if (list.isEmpty()) {
            callback.onEmpty();
        } else {
            callback.onLoaded(list);
        }
    }
}
