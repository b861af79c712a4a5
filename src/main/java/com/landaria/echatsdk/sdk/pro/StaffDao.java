package com.landaria.echatsdk.sdk.pro;

import com.landaria.echatsdk.datalib.entity.Staff;

import java.util.List;

@b3.f0_2
public interface StaffDao {


    @androidx.room.s_2(onConflict = 1)
    void insert(Staff staff);

    @androidx.room.s_2(onConflict = 1)
    void insertAll(List<Staff> staff);

    /**
     * A staff record is found by company and staffId together. The same staffId in another company
     * is a different record.
     */
    @b3.s0_2("select * from staffs where companyId = :companyId and staffId = :staffId")
    Staff getStaff(Long companyId, String staffId);

    @b3.s0_2("select * from staffs where companyId = :companyId")
    List<Staff> getStaffs(Long companyId);

    /**
     * Clears staff for every company at once.
     */
    @b3.s0_2("delete from staffs")
    void deleteAllStaffs();

}
