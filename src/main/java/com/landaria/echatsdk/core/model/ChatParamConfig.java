/*
 * Holds a routing entrance ID, a custom JSON string, a nested VisEvt and a tag string, and carries
 * them across Android Parcels. writeToParcel and the Parcel constructor must keep the same field
 * order (int, string, parcelable, string), because Parcel reads go by position and not by name.
 * clear() puts an instance back into the state the no-arg constructor leaves it in, so one
 * instance can be reused.
 */
package com.landaria.echatsdk.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:组合参数配置
 */
public class ChatParamConfig implements Parcelable {
    /**
     * The Android framework uses this to rebuild instances from a Parcel, and it hands the work to
     * the Parcel constructor.
     */
    public static final Creator<ChatParamConfig> CREATOR = new Creator<ChatParamConfig>() {
        @Override
        public ChatParamConfig createFromParcel(Parcel in) {
            return new ChatParamConfig(in);
        }

        @Override
        public ChatParamConfig[] newArray(int size) {
            return new ChatParamConfig[size];
        }
    };
    private int             routeEntranceId;                                     //客户接待入口ID
    private String          myData;                                              //自定义JSON数据
    private VisEvt          visEvt;                                              //访客专属事件参数对象
    private String          echatTag;

    public ChatParamConfig() {
    }

    /**
     * 清空配置数据
     */
    public void clear() {
        // Zero is the default an unset int field gets, so a cleared config matches a freshly built
        // one.
        routeEntranceId = 0;
        myData = null;
        visEvt = null;
        echatTag = null;
    }

    public String getEchatTag() {
        return echatTag;
    }

    public String getMyData() {
        return myData;
    }

    public int getRouteEntranceId() {
        return routeEntranceId;
    }

    public VisEvt getVisEvt() {
        return visEvt;
    }

    public void setEchatTag(String echatTag) {
        this.echatTag = echatTag;
    }

    public void setMyData(String myData) {
        this.myData = myData;
    }

    public void setRouteEntranceId(int routeEntranceId) {
        this.routeEntranceId = routeEntranceId;
    }

    public void setVisEvt(VisEvt visEvt) {
        this.visEvt = visEvt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(routeEntranceId);
        dest.writeString(myData);
        // writeParcelable writes the class name before the content, so a null visEvt is stored as
        // null and read back as null.
        dest.writeParcelable(visEvt, flags);
        dest.writeString(echatTag);
    }

    public ChatParamConfig(Parcel in) {
        routeEntranceId = in.readInt();
        myData = in.readString();
        // VisEvt's class loader is passed so that the class name written by writeParcelable can be
        // resolved on read.
        visEvt = in.readParcelable(VisEvt.class.getClassLoader());
        echatTag = in.readString();
    }
}
