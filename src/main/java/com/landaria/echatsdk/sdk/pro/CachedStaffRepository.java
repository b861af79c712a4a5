/*
 * Stores staff through a StaffDao owned by a process-wide singleton. Insert, save and clear are
 * each wrapped in a task handed to the inherited execute, and each task returns null because no
 * caller receives a result. Lookups by company return the DAO's result unchanged.
 */
package com.landaria.echatsdk.sdk.pro;

import com.blankj.utilcode.util.ObjectUtils;
import com.landaria.echatsdk.datalib.entity.Staff;
import androidx.annotation.NonNull;

import java.util.List;

/**
 * Writes run through execute, while reads query staffDao directly on the calling thread.
 */
public class CachedStaffRepository extends AsyncRepository implements StaffRepository {
    public final StaffDao staffDao;

    public static volatile CachedStaffRepository instance;

    public CachedStaffRepository(@NonNull StaffDao staffDao) {
        ObjectUtils.requireNonNull(staffDao);
        this.staffDao = staffDao;
    }

    /**
     * The first StaffDao passed wins; later arguments are ignored once the instance exists.
     */
    public static CachedStaffRepository getInstance(@NonNull StaffDao staffDao) {
        if (instance == null) {
            synchronized (CachedStaffRepository.class) {
                if (instance == null) {
                    instance = new CachedStaffRepository(staffDao);
                }
            }
        }
        return instance;
    }

    @Override
    public void insertStaffList(@NonNull final List<Staff> staffs) {
        ObjectUtils.requireNonNull(staffs);
        // The task captures the caller's list as given; it is not copied here.
        execute(new TaskUtils.Task<Object>() {
            @Override
            public Object run() {
                staffDao.insertAll(staffs);
                return null;
            }
        });
    }

    @Override
    public void saveStaff(@NonNull final Staff staff) {
        ObjectUtils.requireNonNull(staff);
        execute(new TaskUtils.Task<Object>() {
            @Override
            public Object run() {
                staffDao.insert(staff);
                return null;
            }
        });
    }

    @Override
    public List<Staff> getStaffByCompany(@NonNull Long companyId) {
        // Only the company id is checked; findStaff below passes its arguments to the DAO without
        // a check.
        ObjectUtils.requireNonNull(companyId);
        return staffDao.getStaffs(companyId);
    }

    @Override
    public Staff findStaff(@NonNull Long companyId, @NonNull String staffId) {
        return staffDao.getStaff(companyId, staffId);
    }

    @Override
    public void clearStaff() {
        execute(new TaskUtils.Task<Object>() {
            @Override
            public Object run() {
                staffDao.deleteAllStaffs();
                return null;
            }
        });
    }
}
