/*
 * Decorates another MessageDataSource: each method forwards to localDataSource, and insert,
 * update, insertAll, the three queries, observeMessages and loadPending first reject null
 * arguments with ObjectUtils.requireNonNull, so a null fails in the proxy before it reaches the
 * wrapped source. Results and callbacks are passed back unchanged. One shared instance is kept
 * through getInstance.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.blankj.utilcode.util.ObjectUtils;
import com.landaria.echatsdk.datalib.entity.ConfigMessage;

import java.util.List;

public class MessageDataSourceProxy implements MessageDataSource {

    public final MessageDataSource localDataSource;

    public MessageDataSourceProxy(@NonNull MessageDataSource dataSource) {
        // The wrapped source is checked once here, so every later call can forward to it without a
        // null test.
        this.localDataSource = ObjectUtils.requireNonNull(dataSource);
    }

    /**
     * Written inside the synchronized block and read outside it; volatile makes the double-checked
     * read in getInstance see a fully built proxy.
     */
    public static volatile MessageDataSourceProxy instance;
    /**
     * Only the first call builds the proxy; later calls return it and ignore their dataSource
     * argument, so a different source passed later never takes effect.
     */
    public static MessageDataSourceProxy getInstance(MessageDataSource dataSource) {
        if (instance == null) {
            synchronized (MessageDataSourceProxy.class) {
                if (instance == null) {
                    instance = new MessageDataSourceProxy(dataSource);
                }
            }
        }
        return instance;
    }

    @Override
    public void insert(@NonNull ConfigMessage message) {
        ObjectUtils.requireNonNull(message);
        localDataSource.insert(message);
    }

    @Override
    public void update(@NonNull ConfigMessage configMessage) {
        ObjectUtils.requireNonNull(configMessage);
        // MessageRepository.update passes its argument to the DAO unchecked, so behind this proxy
        // a null update fails here instead.
        localDataSource.update(configMessage);
    }

    /**
     * insertAsync, setForwardAsync, setForward, clear and delete pass through without
     * checks, so null inputs reach the wrapped source.
     */
    @Override
    public void insertAsync(@NonNull ConfigMessage configMessage) {
        localDataSource.insertAsync(configMessage);
    }

    @Override
    public void insertAll(@NonNull List<ConfigMessage> list) {
        ObjectUtils.requireNonNull(list);
        localDataSource.insertAll(list);
    }

    @Override
    public List<ConfigMessage> getByVisitorCompany(@NonNull String visitorId, @NonNull Long companyId) {
        ObjectUtils.requireNonNull(visitorId);
        ObjectUtils.requireNonNull(companyId);

        return localDataSource.getByVisitorCompany(visitorId, companyId);
    }

    @Override
    public List<ConfigMessage> getByVisitor(@NonNull String visitorId) {
        ObjectUtils.requireNonNull(visitorId);
        return localDataSource.getByVisitor(visitorId);
    }

    @Override
    public void setForwardAsync(int forward, List<Long> ids) {
        localDataSource.setForwardAsync(forward, ids);
    }

    @Override
    public List<ConfigMessage> getByType(@NonNull String visitorId, @NonNull Long companyId, @NonNull String messageType) {
        ObjectUtils.requireNonNull(visitorId);
        ObjectUtils.requireNonNull(companyId);
        ObjectUtils.requireNonNull(messageType);
        return localDataSource.getByType(visitorId, companyId, messageType);
    }

    @Override
    public LiveData<List<ConfigMessage>> observeMessages(@NonNull String visitorId, @NonNull Long companyId) {
        ObjectUtils.requireNonNull(visitorId);
        ObjectUtils.requireNonNull(companyId);

        return localDataSource.observeMessages(visitorId, companyId);
    }

    @Override
    public Integer setForward(int forward, List<Long> ids) {
        return localDataSource.setForward(forward, ids);
    }

    @Override
    public void loadPending(@NonNull ConfigMessageListCallback configMessageListCallback) {
        ObjectUtils.requireNonNull(configMessageListCallback);

        // The caller's callback is wrapped in a new one that relays onResult and onEmpty one to
        // one, so which of them fires is decided by the wrapped source.
        localDataSource.loadPending(new ConfigMessageListCallback() {
            @Override
            public void onResult(List<ConfigMessage> messages) {
                configMessageListCallback.onResult(messages);
            }

            @Override
            public void onEmpty() {
                configMessageListCallback.onEmpty();
            }
        });
    }

    @Override
    public void clear() {
        localDataSource.clear();
    }

    @Override
    public int delete(ConfigMessage message) {
        return localDataSource.delete(message);
    }

    @Override
    public int delete(List<ConfigMessage> messages) {
        return localDataSource.delete(messages);
    }
}
