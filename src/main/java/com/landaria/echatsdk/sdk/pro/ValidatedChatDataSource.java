/*
 * Wraps another ChatDataSource, checks some arguments and then forwards the call to it. Null
 * checks go through ObjectUtils and throw on a null argument. A companyId of zero or below throws
 * IllegalArgumentException in four methods, makes getChatByVisitorAndCompany return null, makes
 * updateChatStatus return without a call, and passes unchecked elsewhere. The two callback methods
 * hand the delegate a new callback that forwards the result to the caller's one.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.blankj.utilcode.util.ObjectUtils;
import com.landaria.echatsdk.datalib.entity.Chat;

import java.util.List;

public class ValidatedChatDataSource implements ChatDataSource {

    public static volatile ValidatedChatDataSource instance;

    /**
     * Receives every call after its checks pass; it is fixed at construction and must be non-null.
     */
    public final ChatDataSource delegate;

    public ValidatedChatDataSource(@NonNull ChatDataSource localDataSource) {
        delegate = ObjectUtils.requireNonNull(localDataSource);
    }

    /**
     * Only the first call's argument is used; later calls return that same instance whatever
     * delegate they pass.
     */
    public static ValidatedChatDataSource getInstance(ChatDataSource localDataSource) {
        if (instance == null) {
            synchronized (ValidatedChatDataSource.class) {
                if (instance == null) {
                    instance = new ValidatedChatDataSource(localDataSource);
                }
            }
        }
        return instance;
    }

    @Override
    @WorkerThread
    public long insertChat(@NonNull Chat chat) {
        // This method is marked @WorkerThread, the only one here with a thread annotation.
        ObjectUtils.requireNonNull(chat);
        return delegate.insertChat(chat);
    }

    @Override
    public void updateChat(@NonNull Chat chat) {
        ObjectUtils.requireNonNull(chat);
        delegate.updateChat(chat);
    }

    @Override
    public List<Chat> getChatListByVisitorAndCompany(@Nullable String visitorId, long companyId) {
        // Despite the @Nullable annotation, a null visitorId is rejected here before the delegate
        // is reached.
        ObjectUtils.requireNonNull(visitorId);
        return delegate.getChatListByVisitorAndCompany(visitorId, companyId);
    }

    @Override
    public int getTotalUnreadCount(@Nullable String visitorId) {
        // No checks: a null visitorId reaches the delegate.
        return delegate.getTotalUnreadCount(visitorId);
    }

    @Override
    public LiveData<List<Chat>> getVisibleChatsLiveData(@NonNull String visitorId) {
        return delegate.getVisibleChatsLiveData(visitorId);
    }

    @Override
    public void updateChats(@NonNull List<Chat> chat) {
        ObjectUtils.requireNonNull(chat);
        delegate.updateChats(chat);
    }

    @Override
    public void insertChats(@NonNull List<Chat> chats) {
        // The list is not checked here, unlike updateChats just above.
        delegate.insertChats(chats);
    }

    @Override
    public List<Chat> getActiveChats() {
        return delegate.getActiveChats();
    }

    @Override
    public List<Chat> getAllChats() {
        return delegate.getAllChats();
    }

    @Override
    public LiveData<Integer> getUnreadCountLiveData(String visitorId) {
        return delegate.getUnreadCountLiveData(visitorId);
    }

    @Override
    public List<Chat> getChatsByVisitor(@Nullable String visitorId) {
        return delegate.getChatsByVisitor(visitorId);
    }

    @Override
    public List<Chat> getActiveChatsByVisitor(@Nullable String visitorId) {
        return delegate.getActiveChatsByVisitor(visitorId);
    }

    @Override
    public int getUnreadCount(@Nullable String visitorId, long companyId) {
        // For example, companyId 0 throws and 1 is forwarded; visitorId is not checked in this
        // method.
        if (companyId <= 0) {
            throw new IllegalArgumentException("The companyId must be greater than 0");
        }
        return delegate.getUnreadCount(visitorId, companyId);
    }

    @Override
    public void deleteChats(@NonNull List<Chat> chats) {
        delegate.deleteChats(chats);
    }

    @Override
    public void addUnreadCount(@Nullable String visitorId, long companyId, int count) {
        // requireNonNulls with one argument acts as a single null check.
        ObjectUtils.requireNonNulls(visitorId);
        if (companyId <= 0) {
            throw new IllegalArgumentException("The companyId must be greater than 0");
        }
        delegate.addUnreadCount(visitorId, companyId, count);
    }

    @Override
    public void clearUnreadCount(@Nullable String visitorId) {
        ObjectUtils.requireNonNull(visitorId);
        delegate.clearUnreadCount(visitorId);
    }

    @Override
    public void insertChats(@NonNull List<Chat> chats, @NonNull LongListCallback longListCallback) {
        // Both the list and the callback are checked before the delegate call, so a null callback
        // fails here and not later when the result arrives.
        ObjectUtils.requireNonNulls(chats, longListCallback);
        delegate.insertChats(chats, new LongListCallback() {
            @Override
            public void onResult(List<Long> result) {
                longListCallback.onResult(result);
            }
        });
    }

    @Override
    public void resetUnreadCount(@Nullable String visitorId, long companyId) {
        ObjectUtils.requireNonNulls(visitorId);
        if (companyId <= 0) {
            throw new IllegalArgumentException("The companyId must be greater than 0");
        }
        delegate.resetUnreadCount(visitorId, companyId);
    }

    @Override
    public void hideChat(@Nullable String visitorId, long companyId, int hide) {
        // Only visitorId is checked; companyId and hide pass through, unlike in resetUnreadCount
        // above.
        ObjectUtils.requireNonNulls(visitorId);
        delegate.hideChat(visitorId, companyId, hide);
    }

    @Override
    public Chat getChatByVisitorAndCompany(@Nullable String visitorId, long companyId) {
        // visitorId is checked before companyId, so a null visitorId throws even when companyId is
        // 0, which would otherwise just return null.
        ObjectUtils.requireNonNull(visitorId);
        if (companyId <= 0) {
            return null;
        }
        return delegate.getChatByVisitorAndCompany(visitorId, companyId);
    }

    @Override
    public List<Chat> getChatsNeedSync(@Nullable String visitorId, int needSync) {
        ObjectUtils.requireNonNull(visitorId);
        // needSync is passed as given; only visitorId is checked.
        return delegate.getChatsNeedSync(visitorId, needSync);
    }

    @Override
    public Chat getChatById(@Nullable Integer echatId) {
        ObjectUtils.requireNonNull(echatId);
        // echatId must be non-null; its value is not range-checked.
        return delegate.getChatById(echatId);
    }

    @Override
    public void updateChatStatus(@Nullable String visitorId, long companyId, int chatStatus) {
        ObjectUtils.requireNonNull(visitorId);
        // A companyId of zero or below is dropped silently rather than rejected with an exception.
        if (companyId <= 0) {
            return;
        }
        delegate.updateChatStatus(visitorId, companyId, chatStatus);
    }

    @Override
    public void updateChatStatusAndSync(@Nullable String visitorId, int chatStatus, int needSync, long minMid, List<Long> excludeCompanyIdList) {
        // The exclude list must be non-null, but an empty one is forwarded.
        ObjectUtils.requireNonNulls(visitorId, excludeCompanyIdList);
        delegate.updateChatStatusAndSync(visitorId, chatStatus, needSync, minMid, excludeCompanyIdList);
    }

    @Override
    public void updateSyncForCompanies(@Nullable String visitorId, int needSync, List<Long> companyIds) {
        ObjectUtils.requireNonNulls(visitorId, companyIds);
        delegate.updateSyncForCompanies(visitorId, needSync, companyIds);
    }

    @Override
    public void resetChatStatusExcept(@Nullable String visitorId, List<Long> companyIds) {
        ObjectUtils.requireNonNulls(visitorId, companyIds);
        delegate.resetChatStatusExcept(visitorId, companyIds);
    }

    @Override
    public void updateMinMid(@Nullable String visitorId, long companyId, long minMid) {
        // No companyId check here, so 0 or a negative value reaches the delegate.
        ObjectUtils.requireNonNulls(visitorId);
        delegate.updateMinMid(visitorId, companyId, minMid);
    }

    @Override
    public void addUnreadAndLastMessage(@Nullable String visitorId, long companyId, int count, String message, long timestamp) {
        ObjectUtils.requireNonNulls(visitorId);
        if (companyId <= 0) {
            throw new IllegalArgumentException("The companyId must be greater than 0");
        }
        delegate.addUnreadAndLastMessage(visitorId, companyId, count, message, timestamp);
    }

    @Override
    public void getTotalUnreadCount(@Nullable String visitorId, @NonNull ChatCallback callback) {
        // Only the callback is checked; visitorId may be null here, unlike in clearUnreadCount.
        ObjectUtils.requireNonNulls(callback);
        delegate.getTotalUnreadCount(visitorId, new ChatCallback() {
            @Override
            public void onResult(int count) {
                callback.onResult(count);
            }
        });
    }

    @Override
    public void deleteAllChats() {
        delegate.deleteAllChats();
    }

    @Override
    public int deleteChat(@NonNull Chat chat) {
        // chat is checked before the delegate returns its int result.
        ObjectUtils.requireNonNull(chat);
        return delegate.deleteChat(chat);
    }
}
