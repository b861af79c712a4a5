package com.landaria.echatsdk.sdk.pro;

import androidx.lifecycle.LiveData;

import com.landaria.echatsdk.datalib.entity.ConfigMessage;

import java.util.List;

/**
 * Storage contract for ConfigMessage rows. The Async variants, loadPending and clear may return
 * before their work is done.
 */
public interface MessageDataSource {
    void insert(@h.f0_2 ConfigMessage message);

    void update(@h.f0_2 ConfigMessage configMessage);

    /**
     * Returns at once. In MessageRepository the write runs later on a worker thread, so a read
     * right after may not see it.
     */
    void insertAsync(@h.f0_2 ConfigMessage configMessage);

    void insertAll(@h.f0_2 List<ConfigMessage> list);

    List<ConfigMessage> getByVisitorCompany(@h.f0_2 String visitorId, @h.f0_2 Long companyId);

    List<ConfigMessage> getByVisitor(@h.f0_2 String visitorId);

    /**
     * Fire-and-forget form of setForward; no count comes back.
     */
    void setForwardAsync(int i, List<Long> list);

    List<ConfigMessage> getByType(@h.f0_2 String visitorId, @h.f0_2 Long companyId, @h.f0_2 String messageType);

    LiveData<List<ConfigMessage>> observeMessages(@h.f0_2 String visitorId, @h.f0_2 Long companyId);

    Integer setForward(int i, List<Long> list);

    /**
     * Reports through the callback: onEmpty when there are no rows, otherwise onResult with the
     * list.
     */
    void loadPending(@h.f0_2 ConfigMessageListCallback configMessageListCallback);

    void clear();

    int save(ConfigMessage message);

    int saveAll(List<ConfigMessage> messages);

    interface ConfigMessageCallback {

        void onResult(ConfigMessage user);

        void onEmpty();
    }

    interface ConfigMessageListCallback {

        void onResult(List<ConfigMessage> messages);

        void onEmpty();
    }

}
