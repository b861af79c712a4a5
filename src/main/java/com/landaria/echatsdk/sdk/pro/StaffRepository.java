package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;

import com.landaria.echatsdk.datalib.entity.Staff;

import java.util.List;

/**
 * Storage contract for the staff of each company, a staff being keyed by companyId and staffId.
 * Met by CachedStaffRepository (the table) and StaffsRepository (the memory cache in front).
 */
public interface StaffRepository {

    void insertStaffList(@NonNull List<Staff> staffList);

    void saveStaff(@NonNull Staff staff);

    List<Staff> getStaffByCompany(@NonNull Long companyId);

    Staff findStaff(@NonNull Long companyId, @NonNull String staffId);

    void clearStaff();
}
