/*
 * Room entity for the staffs table, holding one staff member's id, nickname, info, phone and head
 * fields together with the companyId they belong to. Every column is a plain field moved through
 * getters and setters, with Room creating rows via the empty constructor. equals, hashCode and
 * toString all read the same seven fields, the generated key included.
 */
package com.landaria.echatsdk.datalib.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * 客服实体
 */
@Entity(tableName = "staffs")
public class Staff {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "echatId")
    private int echatId;

    @ColumnInfo(name = "staffId")
    private String staffId;

    @ColumnInfo(name = "staffNickName")
    private String staffNickName;

    @ColumnInfo(name = "staffInfo")
    private String staffInfo;

    @ColumnInfo(name = "staffPhone")
    private String staffPhone;

    @ColumnInfo(name = "staffHead")
    private String staffHead;

    /**
     * Boxed Long, so the column may hold null; equals and hashCode handle that case through
     * Objects.equals and the null check.
     */
    @ColumnInfo(name = "companyId")
    private Long companyId;

    public Staff() {
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        Staff staff = (Staff) object;

        // The int key is checked first; each string after it goes through Objects.equals, where
        // null equals only null.
        if (echatId != staff.echatId) return false;
        if (!Objects.equals(staffId, staff.staffId))
            return false;
        if (!Objects.equals(staffNickName, staff.staffNickName))
            return false;
        if (!Objects.equals(staffInfo, staff.staffInfo))
            return false;
        if (!Objects.equals(staffPhone, staff.staffPhone))
            return false;
        if (!Objects.equals(staffHead, staff.staffHead))
            return false;
        return Objects.equals(companyId, staff.companyId);
    }

    public Long getCompanyId() {
        return companyId;
    }

    public int getEchatId() {
        return echatId;
    }

    public String getStaffHead() {
        return staffHead;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStaffInfo() {
        return staffInfo;
    }

    public String getStaffNickName() {
        return staffNickName;
    }

    public String getStaffPhone() {
        return staffPhone;
    }

    @Override
    public int hashCode() {
        // Starts from echatId and multiplies by 31 before adding each field's hash, 0 for null:
        // with echatId 2 and all else null it gives 2 × 31^6 = 1775007362.
        int result = echatId;
        result = 31 * result + (staffId != null ? staffId.hashCode() : 0);
        result = 31 * result + (staffNickName != null ? staffNickName.hashCode() : 0);
        result = 31 * result + (staffInfo != null ? staffInfo.hashCode() : 0);
        result = 31 * result + (staffPhone != null ? staffPhone.hashCode() : 0);
        result = 31 * result + (staffHead != null ? staffHead.hashCode() : 0);
        result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
        return result;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setEchatId(int echatId) {
        this.echatId = echatId;
    }

    public void setStaffHead(String staffHead) {
        this.staffHead = staffHead;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStaffInfo(String staffInfo) {
        this.staffInfo = staffInfo;
    }

    public void setStaffNickName(String staffNickName) {
        this.staffNickName = staffNickName;
    }

    public void setStaffPhone(String staffPhone) {
        this.staffPhone = staffPhone;
    }

    @Override
    public String toString() {
        // Wraps companyId in quotes like the string fields, so a null id prints as 'null'.
        return "Staff{" +
                "echatId=" + echatId +
                ", staffId='" + staffId + '\'' +
                ", staffNickName='" + staffNickName + '\'' +
                ", staffInfo='" + staffInfo + '\'' +
                ", staffPhone='" + staffPhone + '\'' +
                ", staffHead='" + staffHead + '\'' +
                ", companyId='" + companyId + '\'' +
                '}';
    }
}
