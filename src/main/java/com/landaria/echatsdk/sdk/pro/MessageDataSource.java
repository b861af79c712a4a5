/*
 * Defines the storage contract for ConfigMessage rows: single and bulk writes, queries by visitor,
 * company and message type, a LiveData view, updates of a forward value on rows picked by id, and
 * removal. MessageRepository implements it over ConfigDao, and MessageDataSourceProxy wraps any
 * implementation and adds null checks on some calls.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.landaria.echatsdk.datalib.entity.ConfigMessage;

import java.util.List;

public interface MessageDataSource {
    void insert(@NonNull ConfigMessage message);

    void update(@NonNull ConfigMessage configMessage);

    void insertAsync(@NonNull ConfigMessage configMessage);

    void insertAll(@NonNull List<ConfigMessage> list);

    List<ConfigMessage> getByVisitorCompany(@NonNull String visitorId, @NonNull Long companyId);

    List<ConfigMessage> getByVisitor(@NonNull String visitorId);

    void setForwardAsync(int i, List<Long> list);

    List<ConfigMessage> getByType(@NonNull String visitorId, @NonNull Long companyId, @NonNull String messageType);

    LiveData<List<ConfigMessage>> observeMessages(@NonNull String visitorId, @NonNull Long companyId);

    Integer setForward(int i, List<Long> list);

    /**
     * In MessageRepository the loaded list goes to onEmpty when it has no items and to onResult
     * otherwise.
     */
    void loadPending(@NonNull ConfigMessageListCallback configMessageListCallback);

    void clear();

    /**
     * Removes the rows (ConfigDao.delete) and returns how many went.
     */
    int delete(ConfigMessage message);

    int delete(List<ConfigMessage> messages);

    interface ConfigMessageCallback {

        void onResult(ConfigMessage user);

        void onEmpty();
    }

    interface ConfigMessageListCallback {

        void onResult(List<ConfigMessage> messages);

        void onEmpty();
    }

}
