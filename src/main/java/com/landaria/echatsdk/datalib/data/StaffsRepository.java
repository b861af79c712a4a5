/*
 * Wraps another StaffRepository with an in-memory two-level cache, company id to staff id to
 * Staff, and forwards every write and every list query to that wrapped source. findStaff reads the
 * cache first, falls back to the source on a miss, and caches any non-null result.
 * getStaffByCompany always reads the source, then replaces that company's cached map with the list
 * it got. insertStaffList and clearStaff set the invalidated flag, and the next method that checks
 * it empties the whole cache and resets the flag.
 */
package com.landaria.echatsdk.datalib.data;

import com.blankj.utilcode.util.ObjectUtils;
import com.landaria.echatsdk.datalib.entity.Staff;
import com.landaria.echatsdk.sdk.pro.StaffRepository;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StaffsRepository implements StaffRepository {
    /**
     * Double-checked locking in getInstance relies on this being volatile, so another thread never
     * sees a half-built instance.
     */
    public static volatile StaffsRepository instance = null;
    public boolean invalidated = false;
    /**
     * Every write, list query and cache miss is passed on to this source, so it holds the real
     * data and the cache only mirrors part of it.
     */
    public final StaffRepository localDataSource;
    /**
     * Stays null until ensureCacheInitialized runs, so every method that reads it either
     * null-checks it or initializes it first.
     */
    public Map<Long, Map<String, Staff>> staffCache;

    public StaffsRepository(@NonNull StaffRepository localDataSource) {
        this.localDataSource = ObjectUtils.requireNonNull(localDataSource);
    }

    /**
     * Only the argument of the first call is used; later calls return that same instance whatever
     * source they pass.
     */
    public static StaffsRepository getInstance(StaffRepository localDataSource) {
        if (instance == null) {
            synchronized (StaffsRepository.class) {
                if (instance == null) {
                    instance = new StaffsRepository(localDataSource);
                }
            }
        }

        return instance;
    }

    /**
     * Returns null both on a miss and when the cache was invalidated, and in the invalidated case
     * it also empties the cache, so callers must always fall back to the data source on null.
     */
    public final Staff getCachedStaff(Long companyId, String staffId) {
        // 判断缓存有效性
        if (invalidated) {
            ensureCacheInitialized();
            staffCache.clear();
            invalidated = false;
            return null;
        }

        // 命中缓存
        if (staffCache != null && !staffCache.isEmpty() && staffCache.containsKey(companyId)) {
            return staffCache.get(companyId).get(staffId);
        }

        return null;
    }

    @Override
    public void insertStaffList(@NonNull List<Staff> staffList) {
        ObjectUtils.requireNonNull(staffList);
        // 标记缓存失效并立即清空
        this.invalidated = true;
        // The flag was set on the line above, so this always clears, and no cached entry survives
        // a bulk insert.
        clearIfInvalidated();
        // 委托给本地数据源处理
        localDataSource.insertStaffList(staffList);
    }

    public final void ensureCacheInitialized() {
        if (staffCache == null) {
            // An insertion-ordered map capped at 500 companies: the put that would make it 501
            // entries drops the company added earliest.
            staffCache = new LinkedHashMap<Long, Map<String, Staff>>() {
                @Override
                public boolean removeEldestEntry(Map.Entry<Long, Map<String, Staff>> eldest) {
                    return size() > 500;
                }
            };
        }
    }

    /**
     * Returns true only when it actually cleared; saveStaff uses that to skip its single-entry
     * removal.
     */
    public final boolean clearIfInvalidated() {
        if (invalidated) {
            ensureCacheInitialized();
            staffCache.clear();
            invalidated = false;
            return true;
        }
        return false;
    }

    @Override
    public void saveStaff(@NonNull Staff staff) {
        ObjectUtils.requireNonNull(staff);
        // Initialized first so the containsKey check below never runs on a null map.
        ensureCacheInitialized();

        // 先尝试清空缓存（如果无效）
        if (!clearIfInvalidated()) {
            // 从缓存移除旧数据
            Long companyId = staff.getCompanyId();
            // Removes the cached copy instead of replacing it, so the next findStaff reloads this
            // staff from the source.
            if (staffCache.containsKey(companyId)) {
                staffCache.get(companyId).remove(staff.getStaffId());
            }
        }

        // 保存到本地数据源
        localDataSource.saveStaff(staff);
    }

    /**
     * Same 500-entry insertion-order cap, applied per company: a 501st staff id drops the one
     * cached first.
     */
    public final Map<String, Staff> newStaffMap() {
        return new LinkedHashMap<String, Staff>() {
            @Override
            public boolean removeEldestEntry(Map.Entry<String, Staff> eldest) {
                return size() > 500;
            }
        };
    }

    @Override
    public List<Staff> getStaffByCompany(@NonNull Long companyId) {
        ObjectUtils.requireNonNull(companyId);

        // 检查并清空失效缓存
        clearIfInvalidated();

        // 查询本地数据
        List<Staff> staffList = localDataSource.getStaffByCompany(companyId);

        // 更新缓存
        cacheStaffs(companyId, staffList);

        return staffList;
    }

    @Override
    public Staff findStaff(@NonNull Long companyId, @NonNull String staffId) {
        ObjectUtils.requireNonNulls(companyId, staffId);

        // 优先尝试缓存
        Staff staff = getCachedStaff(companyId, staffId);

        if (staff == null) {
            // 缓存未命中，查询本地数据
            staff = localDataSource.findStaff(companyId, staffId);

            // 更新缓存
            if (staff != null) {
                // Only non-null results are cached, so a staff the source lacks is looked up in
                // the source on every call.
                cacheStaff(companyId, staff);
            }
        }

        return staff;
    }

    @Override
    public void clearStaff() {
        // 标记缓存失效
        invalidated = true;
        // The cache is not emptied here; the flag makes the next read or write that checks it do
        // that.
        localDataSource.clearStaff();
    }

    public final void cacheStaff(Long companyId, Staff staff) {
        ensureCacheInitialized();

        // 添加到缓存
        Map<String, Staff> staffMap;
        if (staffCache.containsKey(companyId)) {
            staffMap = staffCache.get(companyId);
        } else {
            staffMap = newStaffMap();
            staffCache.put(companyId, staffMap);
        }
        staffMap.put(staff.getStaffId(), staff);
    }

    public final void cacheStaffs(Long companyId, List<Staff> list) {
        ensureCacheInitialized();

        // 初始化该公司的缓存映射
        Map<String, Staff> companyCache;
        if (staffCache.containsKey(companyId)) {
            companyCache = staffCache.get(companyId);
            // Clearing before refilling makes the cached map match the fresh list exactly, so
            // staff the source no longer returns are dropped.
            companyCache.clear();
        } else {
            companyCache = newStaffMap();
            staffCache.put(companyId, companyCache);
        }

        // 批量缓存员工
        for (Staff staff : list) {
            // If the list holds two staff with the same id, the later one wins.
            companyCache.put(staff.getStaffId(), staff);
        }
    }
}
