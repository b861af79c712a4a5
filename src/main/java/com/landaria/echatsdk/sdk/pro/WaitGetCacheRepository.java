/*
 * Keeps one process-wide instance in front of WaitGetRepository. loadWaitGets serves a list that
 * is refilled from the repository whenever a write has flagged it or it is empty, while insert and
 * delete calls go straight through. Every data method first calls initCache, so the list exists
 * before it is used.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.landaria.echatsdk.datalib.entity.WaitGet;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory list of WaitGet rows in front of localDataSource. Writes only set dirty; the next
 * loadWaitGets reloads.
 */
public class WaitGetCacheRepository implements WaitGetDataSource {

    /**
     * volatile lets the double-checked getInstance publish the instance across threads.
     */
    public static volatile WaitGetCacheRepository INSTANCE = null;

    public final WaitGetRepository localDataSource;

    public List<WaitGet> waitGetCache;
    public boolean dirty = false;

    public WaitGetCacheRepository(@NonNull WaitGetRepository mWaitGetDao) {
        localDataSource = ObjectUtils.requireNonNull(mWaitGetDao);
    }

    /**
     * Only the first call's argument is used; later calls return the existing instance and ignore
     * theirs.
     */
    public static WaitGetCacheRepository getInstance(WaitGetRepository waitGetDao) {
        if (INSTANCE == null) {
            synchronized (WaitGetCacheRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WaitGetCacheRepository(waitGetDao);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public List<Long> insertWaitGets(List<WaitGet> waitGets) {
        initCache();
        List<Long> rowids = localDataSource.insertWaitGets(waitGets);
        // The cache is flagged only when rows were inserted; an empty result leaves it as it is.
        if (rowids.size() > 0) {
            LogUtils.iTag("DEBUG", "rowIds", rowids);
            dirty = true;
        }
        return rowids;
    }

    @Override
    public List<WaitGet> loadWaitGets() {
        initCache();
        // An empty cache counts as stale, so an empty table is read again on every call. The same
        // list object is returned each time, and a reload replaces its contents.
        if (dirty || waitGetCache.isEmpty()) {
            waitGetCache.clear();
            waitGetCache.addAll(localDataSource.loadWaitGets());
            dirty = false;
        }
        return waitGetCache;
    }

    @Override
    public int deleteById(Integer id) {
        initCache();
        int r = localDataSource.deleteById(id);
        // Example: deleting an id that matches no row returns 0 and keeps the cache.
        if (r > 0) {
            dirty = true;
        }
        return r;
    }

    @Override
    public int deleteWaitGets(List<WaitGet> waitGets) {
        initCache();
        int r = localDataSource.deleteWaitGets(waitGets);
        if (r > 0) {
            dirty = true;
        }
        return r;
    }

    public final void initCache() {
        if (waitGetCache == null) {
            waitGetCache = new ArrayList<>();
        }
    }

}
