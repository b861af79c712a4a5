/*
 * Describes one message (title, content, type, interval, creation time, big icon path, company ID
 * and name) and copies it through Parcels. Fields are written in a fixed order, and both the
 * Parcel constructor and readFromParcel read them back in that order. readFromParcel refills an
 * existing instance instead of creating a new one. companyId is a boxed Integer, so it can be
 * null, and it goes through writeValue and readValue so that null survives the round trip.
 */
package com.landaria.echatsdk.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:消息内容
 */
public class SDKMessage implements Parcelable {
    /**
     * Rebuilds messages from a Parcel by handing the work to the Parcel constructor.
     */
    public static final Creator<SDKMessage> CREATOR = new Creator<SDKMessage>() {
        @Override
        public SDKMessage createFromParcel(Parcel in) {
            return new SDKMessage(in);
        }

        @Override
        public SDKMessage[] newArray(int size) {
            return new SDKMessage[size];
        }
    };
    private String   title;                 //消息标题
    private String   content;               //消息内容
    private int      msgType;               //消息类型
    private int      interval;              //消息间隔时间，单位：秒
    /**
     * This class stores interval and timestamp separately and never combines them itself.
     */
    private long     timestamp;             //消息创建时间戳，配合消息间隔使用
    private String   bigIconPath;           //通知栏大图片
    /**
     * Boxed, so null stays distinct from 0; a caller that unboxes getCompanyId() into an int gets
     * a NullPointerException when it is null.
     */
    private Integer  companyId;             //企业ID
    private String   companyName;           //企业名称

    public SDKMessage() {
    }

    public String getBigIconPath() {
        return bigIconPath;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContent() {
        return content;
    }

    public int getInterval() {
        return interval;
    }

    public int getMsgType() {
        return msgType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor field for field. Both readers must change together with
     * writeToParcel, or every later field is read from the wrong position.
     */
    public void readFromParcel(Parcel parcel) {
        title = parcel.readString();
        content = parcel.readString();
        msgType = parcel.readInt();
        interval = parcel.readInt();
        timestamp = parcel.readLong();
        bigIconPath = parcel.readString();
        // readValue first reads the type tag that writeValue wrote, then returns null for a
        // written null and an Integer otherwise.
        companyId = (Integer)parcel.readValue(Integer.class.getClassLoader());
        companyName = parcel.readString();
    }

    public void setBigIconPath(String bigIconPath) {
        this.bigIconPath = bigIconPath;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes and numbers are not, and a null field prints as the
        // word null, for example title='null' or companyId=null.
        return "SDKMessage{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", msgType=" + msgType +
                ", interval=" + interval +
                ", timestamp=" + timestamp +
                ", bigIconPath='" + bigIconPath + '\'' +
                ", companyId=" + companyId +
                ", companyName='" + companyName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(msgType);
        dest.writeInt(interval);
        dest.writeLong(timestamp);
        dest.writeString(bigIconPath);
        // writeValue is used instead of writeInt because companyId may be null, which writeInt
        // cannot represent.
        dest.writeValue(companyId);
        dest.writeString(companyName);
    }

    public SDKMessage(Parcel in) {
        title = in.readString();
        content = in.readString();
        msgType = in.readInt();
        interval = in.readInt();
        timestamp = in.readLong();
        bigIconPath = in.readString();
        companyId = (Integer) in.readValue(Integer.class.getClassLoader());
        companyName = in.readString();
    }
}
