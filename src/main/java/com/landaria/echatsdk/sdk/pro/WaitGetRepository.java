/*
 * Lazily created singleton that forwards each WaitGet list operation straight to the injected DAO
 * and returns the DAO's own results: inserted row ids, loaded rows or delete counts.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ObjectUtils;
import com.landaria.echatsdk.datalib.entity.WaitGet;

import java.util.List;

public class WaitGetRepository implements WaitGetDataSource {
    public static volatile WaitGetRepository instance = null;

    public final WaitGetDao dao;

    public WaitGetRepository(@NonNull WaitGetDao dao) {
        // requireNonNull rejects a null dao at construction.
        this.dao = ObjectUtils.requireNonNull(dao);
    }

    /**
     * Double-checked locking on the volatile field creates one instance; the dao passed on later
     * calls is ignored once that instance exists.
     */
    public static WaitGetRepository getInstance(@NonNull WaitGetDao dao) {
        if (instance == null) {
            synchronized (WaitGetRepository.class) {
                if (instance == null) {
                    instance = new WaitGetRepository(dao);
                }
            }
        }
        return instance;
    }

    @Override
    public List<Long> insertWaitGets(List<WaitGet> messages) {
        return dao.insertOrReplace(messages);
    }

    @Override
    public List<WaitGet> loadWaitGets() {
        return dao.getAll();
    }

    @Override
    public int deleteWaitGets(List<WaitGet> messages) {
        return dao.delete(messages);
    }

    @Override
    public int deleteById(Integer echatMsgId) {
        return dao.deleteByEchatId(echatMsgId);
    }
}
