/*
 * Adapts a ChatDao to ChatDataSource, with getInstance sharing a single static instance.
 * Synchronous methods return the DAO result unchanged. Methods that go through execute wrap the
 * DAO call in a TaskUtils.Task. When a result is wanted, a TaskUtils.Callback forwards what its
 * done method receives to the caller's callback; otherwise the task returns null, because Task
 * must return a value.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.blankj.utilcode.util.ObjectUtils;
import com.landaria.echatsdk.datalib.entity.Chat;

import java.util.List;

/**
 * Implements ChatDataSource over a single ChatDao. Most methods call chatDao directly on the calling
 * thread. clearUnreadCount, hideChat, resetUnreadCount, deleteAllChats and the two callback
 * methods hand their work to execute from AsyncRepository instead.
 */
public class LocalChatDataSource extends AsyncRepository implements ChatDataSource {

    /**
     * Every query and update goes through this DAO; it is fixed at construction and checked for
     * null there.
     */
    public final ChatDao chatDao;

    public static volatile LocalChatDataSource instance;

    public LocalChatDataSource(@NonNull ChatDao chatDao) {
        this.chatDao = ObjectUtils.requireNonNull(chatDao);
    }

    /**
     * Static accessor that the anonymous tasks below use to reach the enclosing instance's
     * chatDao.
     */
    public static ChatDao getChatDao(LocalChatDataSource dataSource) {
        return dataSource.chatDao;
    }

    /**
     * Double-checked locking on the volatile instance field: only the first call's chatDao is
     * used, and later calls get that instance whatever DAO they pass.
     */
    public static LocalChatDataSource getInstance(@NonNull ChatDao chatDao) {
        if (instance == null) {
            synchronized (LocalChatDataSource.class) {
                if (instance == null) {
                    instance = new LocalChatDataSource(chatDao);
                }
            }
        }
        return instance;
    }

    @Override
    public long insertChat(@NonNull Chat chat) {
        // insertChat is the only overridden method here that checks its argument for null before
        // reaching the DAO.
        ObjectUtils.requireNonNull(chat);
        return chatDao.insertChat(chat);
    }

    @Override
    public void updateChat(@NonNull Chat chat) {
        chatDao.updateChat(chat);
    }

    @Override
    public List<Chat> getChatListByVisitorAndCompany(@Nullable String visitorId, long companyId) {
        // visitorId may be null per the annotation and is passed straight to the DAO; no companyId
        // range check happens at this level.
        return chatDao.getChatListByVisitorAndCompany(visitorId, companyId);
    }

    @Override
    public int getTotalUnreadCount(@Nullable String visitorId) {
        return chatDao.getTotalUnreadCount(visitorId);
    }

    @Override
    public LiveData<List<Chat>> getVisibleChatsLiveData(@NonNull String visitorId) {
        return chatDao.getVisibleChatsLiveData(visitorId);
    }

    @Override
    public void updateChats(@NonNull List<Chat> chat) {
        chatDao.updateChats(chat);
    }

    /**
     * Discards whatever the DAO returns; the overload further down passes the DAO's List<Long>
     * result to a callback instead.
     */
    @Override
    public void insertChats(@NonNull List<Chat> chats) {
        chatDao.insertChats(chats);
    }

    @Override
    public List<Chat> getAllChats() {
        return chatDao.getAllChats();
    }

    @Override
    public LiveData<Integer> getUnreadCountLiveData(String visitorId) {
        return chatDao.getUnreadCountLiveData(visitorId);
    }

    @Override
    public List<Chat> getChatsByVisitor(@Nullable String visitorId) {
        return chatDao.getChatsByVisitor(visitorId);
    }

    @Override
    public List<Chat> getActiveChats() {
        return chatDao.getActiveChats();
    }

    @Override
    public int getUnreadCount(@Nullable String visitorId, long companyId) {
        return chatDao.getUnreadCount(visitorId, companyId);
    }

    @Override
    public void deleteChats(@NonNull List<Chat> chats) {
        chatDao.deleteChats(chats);
    }

    @Override
    public List<Chat> getActiveChatsByVisitor(@Nullable String visitorId) {
        return chatDao.getActiveChatsByVisitor(visitorId);
    }

    /**
     * visitorId is passed as given, so a null reaches the DAO unless the caller checks it.
     */
    @Override
    public void clearUnreadCount(@Nullable String visitorId) {
        execute(new TaskUtils.Task<Object>() {
            @Override
            public Object run() {
                getChatDao(LocalChatDataSource.this).clearUnreadCount(visitorId);
                return null;
            }
        });
    }

    /**
     * Runs on the calling thread, unlike clearUnreadCount and resetUnreadCount, which go through
     * execute.
     */
    @Override
    public void addUnreadCount(@Nullable String visitorId, long companyId, int count) {
        chatDao.addUnreadCount(visitorId, companyId, count);
    }

    /**
     * Unlike updateChatStatus, which calls the DAO directly, hiding a chat goes through execute.
     */
    @Override
    public void hideChat(@Nullable String visitorId, long companyId, int hide) {
        execute(new TaskUtils.Task<Object>() {
            @Override
            public Object run() {
                getChatDao(LocalChatDataSource.this).hideChat(visitorId, companyId, hide);
                return null;
            }
        });
    }

    @Override
    public void resetUnreadCount(@Nullable String visitorId, long companyId) {
        execute(new TaskUtils.Task<Object>() {
            @Override
            public Object run() {
                getChatDao(LocalChatDataSource.this).resetUnreadCount(visitorId, companyId);
                return null;
            }
        });
    }

    /**
     * The Task's List<Long> is whatever chatDao.insertChats returns for the same list, and done
     * hands it on to longListCallback without change.
     */
    @Override
    public void insertChats(@NonNull List<Chat> chats, @NonNull LongListCallback longListCallback) {
        execute(new TaskUtils.Task<List<Long>>() {
            @Override
            public List<Long> run() {
                return getChatDao(LocalChatDataSource.this).insertChats(chats);
            }
        }, new TaskUtils.Callback<List<Long>>() {
            @Override
            public void done(List<Long> result) {
                longListCallback.onResult(result);
            }
        });
    }

    @Override
    public Chat getChatByVisitorAndCompany(@Nullable String visitorId, long companyId) {
        return chatDao.getChatByVisitorAndCompany(visitorId, companyId);
    }

    @Override
    public Chat getChatById(@Nullable Integer echatId) {
        return chatDao.getChatById(echatId);
    }

    @Override
    public List<Chat> getChatsNeedSync(@Nullable String visitorId, int needSync) {
        return chatDao.getChatsNeedSync(visitorId, needSync);
    }

    @Override
    public void updateChatStatus(@Nullable String visitorId, long companyId, int chatStatus) {
        chatDao.updateChatStatus(visitorId, companyId, chatStatus);
    }

    /**
     * excludeCompanyIdList is handed to the DAO as is; a null or empty list is not checked here.
     */
    @Override
    public void updateChatStatusAndSync(@Nullable String visitorId, int chatStatus, int needSync, long minMid, List<Long> excludeCompanyIdList) {
        chatDao.updateChatStatusAndSync(visitorId, chatStatus, needSync, minMid, excludeCompanyIdList);
    }

    @Override
    public void updateSyncForCompanies(@Nullable String visitorId, int needSync, List<Long> companyIds) {
        chatDao.updateSyncForCompanies(visitorId, needSync, companyIds);
    }

    @Override
    public void resetChatStatusExcept(@Nullable String visitorId, List<Long> companyIds) {
        chatDao.resetChatStatusExcept(visitorId, companyIds);
    }

    @Override
    public void updateMinMid(@Nullable String visitorId, long companyId, long minMid) {
        chatDao.updateMinMid(visitorId, companyId, minMid);
    }

    /**
     * The unread count, the last message text and the timestamp go to the DAO in one call.
     */
    @Override
    public void addUnreadAndLastMessage(@Nullable String visitorId, long companyId, int count, String message, long timestamp) {
        chatDao.addUnreadAndLastMessage(visitorId, companyId, count, message, timestamp);
    }

    /**
     * Asynchronous twin of getTotalUnreadCount(String). ChatCallback.onResult takes an int, so the
     * Integer result is unboxed on the way and a null result would throw NullPointerException.
     */
    @Override
    public void getTotalUnreadCount(@Nullable String visitorId, @NonNull ChatCallback chatCallback) {
        execute(new TaskUtils.Task<Integer>() {
            @Override
            public Integer run() {
                return getChatDao(LocalChatDataSource.this).getTotalUnreadCount(visitorId);
            }
        }, new TaskUtils.Callback<Integer>() {
            @Override
            public void done(Integer result) {
                chatCallback.onResult(result);
            }
        });
    }

    /**
     * Removal of all chats goes through execute, whereas deleteChat for one chat runs directly and
     * returns the DAO's count.
     */
    @Override
    public void deleteAllChats() {
        execute(new TaskUtils.Task<Object>() {
            @Override
            public Object run() {
                getChatDao(LocalChatDataSource.this).deleteAllChats();
                return null;
            }
        });
    }

    @Override
    public int deleteChat(@NonNull Chat chat) {
        return chatDao.deleteChat(chat);
    }
}
