package com.landaria.echatsdk.sdk.pro;

import com.landaria.echatsdk.datalib.entity.WaitGet;

import java.util.List;

/**
 * Storage contract for the pending "wait get" rows (table wgets). Met by WaitGetRepository (the
 * table) and WaitGetCacheRepository (the memory list in front).
 */
public interface WaitGetDataSource {

    List<Long> insertWaitGets(List<WaitGet> waitGets);

    List<WaitGet> loadWaitGets();

    int deleteWaitGets(List<WaitGet> waitGets);

    int deleteById(Integer echatId);
}
