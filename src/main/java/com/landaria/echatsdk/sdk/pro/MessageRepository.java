/*
 * Stores and reads ConfigMessage rows through ConfigDao and keeps one shared instance through
 * getInstance. Writes go through insertOrReplace, forward values change in bulk through
 * updateForward for a list of ids, and reads either return lists directly or, in observeMessages,
 * a LiveData from the DAO. Methods that use execute hand over the DAO call as a work lambda and,
 * where the result matters, a second lambda that receives it: setForwardAsync logs the returned
 * value and loadPending routes the list to the callback.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.blankj.utilcode.util.ObjectUtils;
import com.landaria.echatsdk.datalib.entity.ConfigMessage;

import java.util.List;

/**
 * ConfigMessage storage over ConfigDao. The sync methods run on the calling thread; insertAsync,
 * setForwardAsync, loadPending and clear go through execute.
 */
public class MessageRepository extends AsyncRepository implements MessageDataSource {

    public final ConfigDao messageDao;

    public MessageRepository(@NonNull ConfigDao messageDao) {
        super();
        this.messageDao = ObjectUtils.requireNonNull(messageDao);
    }

    @Override
    public void insert(@NonNull ConfigMessage message) {
        ObjectUtils.requireNonNull(message);
        messageDao.insertOrReplace(message);
    }

    @Override
    public void update(@NonNull ConfigMessage configMessage) {
        messageDao.update(configMessage);
    }

    @Override
    public void insertAsync(@NonNull ConfigMessage configMessage) {
        // The work lambda must return a value, so the insert is followed by return null; clear
        // does the same.
        execute(() -> {
            messageDao.insertOrReplace(configMessage);
            return null;
        });
    }

    @Override
    public void insertAll(@NonNull List<ConfigMessage> list) {
        // One DAO call per element; if one throws, the loop stops with the earlier messages
        // already passed to the DAO.
        for (ConfigMessage message : list) {
            messageDao.insertOrReplace(message);
        }
    }

    @Override
    public List<ConfigMessage> getByVisitorCompany(@NonNull String visitorId, @NonNull Long companyId) {
        ObjectUtils.requireNonNull(visitorId);
        ObjectUtils.requireNonNull(companyId);
        return messageDao.getByVisitorAndCompany(visitorId, companyId);
    }

    @Override
    public List<ConfigMessage> getByVisitor(@NonNull String visitorId) {
        return messageDao.getByVisitor(visitorId);
    }


    public static volatile MessageRepository instance;

    /**
     * Double-checked locking on the volatile instance: only the first call's dao is used, and
     * later arguments are ignored.
     */
    public static MessageRepository getInstance(@NonNull ConfigDao dao) {
        if (instance == null) {
            synchronized (MessageRepository.class) {
                if (instance == null) {
                    instance = new MessageRepository(dao);
                }
            }
        }
        return instance;
    }


    @Override
    public List<ConfigMessage> getByType(@NonNull String visitorId, @NonNull Long companyId, @NonNull String messageType) {
        return messageDao.getByVisitorCompanyMt(visitorId, companyId, messageType);
    }

    @Override
    public LiveData<List<ConfigMessage>> observeMessages(@NonNull String visitorId, @NonNull Long companyId) {
        ObjectUtils.requireNonNull(visitorId);
        ObjectUtils.requireNonNull(companyId);

        return messageDao.getForwardLive(visitorId, companyId);
    }

    @Override
    public void setForwardAsync(int forward, List<Long> ids) {
        execute(() -> messageDao.updateForward(forward, ids), result -> Log.i("EChat_Db", "setForwardAsync result -> " + result));
    }

    @Override
    public Integer setForward(int forward, List<Long> ids) {
        return messageDao.updateForward(forward, ids);
    }

    @Override
    public void loadPending(@NonNull ConfigMessageListCallback callback) {
        // The callback is checked up front because it is only used later, in the result lambda,
        // where a null would otherwise surface away from this call.
        ObjectUtils.requireNonNull(callback);

        // getAll runs as the work step; the second lambda sends a list with no items to onEmpty
        // and any other list to onResult.
        execute(() -> messageDao.getAll(), list -> {
            if (list.isEmpty()) {
                callback.onEmpty();
            } else {
                callback.onResult(list);
            }
        });
    }

    @Override
    public void clear() {
        execute(() -> {
            messageDao.deleteAll();
            return null;
        });
    }

    @Override
    public int delete(ConfigMessage message) {
        return messageDao.delete(message);
    }

    @Override
    public int delete(List<ConfigMessage> messages) {
        return messageDao.delete(messages);
    }
}
