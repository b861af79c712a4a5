/*
 * Room DAO for the staffs table, with replace-on-conflict inserts, lookups by company and staff
 * id, and a full wipe.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.room.Query;
import androidx.room.Insert;
import androidx.room.Dao;
import com.landaria.echatsdk.datalib.entity.Staff;

import java.util.List;
import androidx.room.OnConflictStrategy;

@Dao
public interface StaffDao {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Staff staff);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Staff> staff);

    /**
     * Returns null when no staff row matches both the company and the staff id.
     */
    @Query("select * from staffs where companyId = :companyId and staffId = :staffId")
    Staff getStaff(Long companyId, String staffId);

    @Query("select * from staffs where companyId = :companyId")
    List<Staff> getStaffs(Long companyId);

    /**
     * Deletes the staff of every company, not just one.
     */
    @Query("delete from staffs")
    void deleteAllStaffs();

}
