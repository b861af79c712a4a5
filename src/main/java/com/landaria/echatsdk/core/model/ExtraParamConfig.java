/*
 * Carries a staff ID, an acdType string and a string-to-string form map across Parcels.
 * writeToParcel and the Parcel constructor must list the three fields in the same order, because
 * Parcel data holds no field names.
 */
package com.landaria.echatsdk.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Description:附加参数配置
 */
public class ExtraParamConfig implements Parcelable {
    public static final Creator<ExtraParamConfig> CREATOR = new Creator<ExtraParamConfig>() {
        @Override
        public ExtraParamConfig createFromParcel(Parcel in) {
            return new ExtraParamConfig(in);
        }

        @Override
        public ExtraParamConfig[] newArray(int size) {
            return new ExtraParamConfig[size];
        }
    };
    private String acdStaffId;                                                   //接待工作人员的ID
    private String acdType;
    private HashMap<String, String> fm;                                               //访客融合信息表单的输入框值

    public ExtraParamConfig() {
    }

    public String getAcdStaffId() {
        return acdStaffId;
    }

    public String getAcdType() {
        return acdType;
    }

    public HashMap<String, String> getFm() {
        return fm;
    }

    public void setAcdStaffId(String acdStaffId) {
        this.acdStaffId = acdStaffId;
    }

    public void setAcdType(String acdType) {
        this.acdType = acdType;
    }

    public void setFm(HashMap<String, String> fm) {
        this.fm = fm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(acdStaffId);
        dest.writeString(acdType);
        // writeMap stores each key and value as a typed value, and the matching readHashMap call
        // must sit at the same position when reading.
        dest.writeMap(fm);
    }

    public ExtraParamConfig(Parcel in) {
        acdStaffId = in.readString();
        acdType = in.readString();
        // The cast is unchecked: entries come back as whatever types were written, which are
        // strings when the map was set through setFm.
        fm = (HashMap<String, String>) in.readHashMap(getClass().getClassLoader());
    }
}
